/*
 * Lets the user pick entries from a server dictionary shown as a flat pull-to-refresh list.
 * afterViews builds a SimpleModelAdapter from the service's factory and starts netGetData, whose
 * callback fills the adapter with wrapped items that carry the earlier selection. Check changes
 * arrive through onEvent only while the activity is resumed and registered on EventBus.
 * Single-choice mode returns the tapped item's name at once, while the title bar's done action
 * returns the names of all checked items.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Intent;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.service.MultiSingleLineChooseService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MultiSingleChooseActivity extends BaseActivity implements DynamicEmptyView.OnEmptyViewClickListener {
    String title;
    /**
     * Dictionary key for getDict; no default, so it has to be set before afterViews runs.
     */
    String dictConstant;
    boolean singleChoose;
    int maxChoose;
    /**
     * Earlier selection passed to getWrapperList so matching items start checked; a null list is
     * replaced by an empty one.
     */
    List<String> selectedList;


    @Inject
    TDictService.AsyncIface dictService;
    MultiSingleLineChooseService service;

    PullToRefreshListView pullToRefreshListView;
    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;

    void afterViews() {
        if (selectedList == null)
            selectedList = new ArrayList<String>();
        // The adapter must exist before netGetData, because its callback writes into it.
        adapter = new SimpleModelAdapter(this, service.getFactory());
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        netGetData();
    }

    private void netGetData() {
        dynamicEmptyView.setDynamicView();
        // The second argument is passed as 0L, the same as in the grouped picker.
        dictService.getDict(dictConstant, 0L, new Callback<TDict>() {
            @Override
            public void onComplete(TDict tDict) {
                super.onComplete(tDict);
                // A null dictionary leaves the adapter as it was and shows only the quiet label.
                if (tDict != null)
                    handleData(tDict);

                // The same label is shown on success and on error, so an empty dictionary and a
                // failed request look alike.
                dynamicEmptyView.setQuietView(R.string.choose_list_empty);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                dynamicEmptyView.setQuietView(R.string.choose_list_empty);
            }
        });
    }

    void handleData(TDict tDict) {
        // Replaces the adapter's whole list on each load, so a retry from the quiet view does not
        // duplicate rows.
        adapter.setList(service.getWrapperList(tDict, selectedList));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Multiple choice uses title bar mode 7, single choice mode 3.
        if (!singleChoose) {
            titleBar.setMode(7);
        } else {
            titleBar.setMode(3);
        }
        titleBar.setTitleName(title);
        titleBar.setRightActionImage(R.drawable.ic_title_done);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        actionSave();
    }

    void actionSave() {
        Intent intent = new Intent();
        // Sends the names of the checked items under "data", built from the adapter's current
        // list.
        intent.putExtra("data", service.getSelectNameList(adapter.getList()));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onQuietViewClick() {
        netGetData();
    }

    public void onEvent(SimpleItemEntity<TItem> eventBean) {
        if (maxChoose != 0) {
            // When the service reports the cap is passed, the item that was just checked is
            // unchecked and the list redrawn. Because a non-zero maxChoose takes this branch,
            // single choice never returns early while a cap is set.
            if (service.checkMaxChoose(adapter.getList(), maxChoose)) {
                ToastUtils.show(this, getString(R.string.choose_max_count, maxChoose));
                eventBean.setCheck(false);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (singleChoose) {
                Intent intent = new Intent();
                // Unlike the grouped picker, only the name is returned and no code extra is added.
                intent.putExtra("data", eventBean.getContent().getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, paired with the unregister in onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
