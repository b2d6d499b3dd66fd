/*
 * Base screen for editing one user's tag-style profile data: once views exist it fills the
 * optional add label, attaches a list adapter built from the tag service's factory and hands
 * realUser to the subclass's handleData. Subclasses change realUser and then call updateUser,
 * which saves it through the conf service and redraws on success. On finish the current user is
 * broadcast locally under a refresh action, and the screen is registered with the default EventBus
 * only while resumed.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.service.TagManagerService;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

abstract public class TagManagerBaseActivity extends BaseActivity {

    ListView listView;

    TRealUser realUser;

    @Inject
    TUserConfService.AsyncIface tUserConfService;

    String title;

    protected SimpleModelAdapter adapter;

    String addText;

    TagManagerService tagManagerService;

    TextView addTextView;

    /**
     * Requires listView, addTextView, tagManagerService and realUser to be set before it runs;
     * when addText is null or empty the label keeps its layout text.
     */
    void afterViews() {
        if (!StringUtils.isEmpty(addText))
            addTextView.setText(addText);
        adapter = new SimpleModelAdapter(this, tagManagerService.getFactory());
        listView.setAdapter(adapter);
        handleData(realUser);
    }

    @Override
    public void finish() {
        // The user goes out as the "data" extra, and the broadcast is sent before super.finish so
        // it is dispatched as the screen closes.
        Intent intent = new Intent("com.belnevia.msc.refreshResume");
        intent.putExtra("data", realUser);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);

        super.finish();
    }

    /**
     * 上传服务器并立刻更新显示
     */
    protected void updateUser() {
        ProgressUtils.showProgress(this);
        // The progress is hidden on both outcomes; only success redraws through handleData and
        // shows the saved toast, and on error realUser keeps the local edits even though the
        // server did not store them.
        tUserConfService.updateResume(realUser, new Callback<Void>() {
            @Override
            public void onComplete(Void arg0) {
                super.onComplete(arg0);
                ProgressUtils.hideProgress();
                handleData(realUser);
                ToastUtils.show(TagManagerBaseActivity.this, R.string.save_done);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ProgressUtils.hideProgress();
            }
        });
    }

    /**
     * Called with realUser once views are ready and again after each successful save;
     * implementations redraw the list from that user.
     */
    abstract void handleData(TRealUser user);

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause so events arrive only while the
        // screen is in front; the pair must stay balanced, since EventBus rejects registering the
        // same subscriber twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
