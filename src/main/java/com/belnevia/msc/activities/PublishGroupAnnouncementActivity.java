/*
 * Lets the user write and publish an announcement for the conversation convId. The title's right
 * action trims the text, rejects an empty result and sends it with tChatService.sendNotice.
 * Success returns RESULT_OK and closes the screen, while failure only shows a toast. Back and the
 * left title action both ask for confirmation first, and only the dialog's positive button with
 * action id 1 closes the screen.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.google.inject.Inject;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;

import org.apache.thrift.async.AsyncMethodCallback;

public class PublishGroupAnnouncementActivity extends BaseActivity {
    @Inject
    TChatService.AsyncIface tChatService;

    EditText editText;

    String convId;

    /**
     * Kept so the async callbacks can show toasts.
     */
    private Context context;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getString(R.string.group_announcement_edit));
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.announcement_publish);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        publishAnnoucement();
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.context = this;
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; action id 1 is what onClickDialogPositiveButton checks
        // before calling finish.
        showSncStyleDialog(1, "你确定取消此次编辑吗?", R.string.confirm_common, R.string.cancel_common);
    }

    @Override
    protected void onClickDialogPositiveButton(int actionId) {
        if (actionId == 1) {
            finish();
        }
    }

    @Override
    protected void onClickDialogNegativeButton(int actionId) {
        dismissSncStyleDialog();
    }

    private void publishAnnoucement() {
        String announcementText = editText.getText().toString().trim();

        // After trimming, whitespace-only text also counts as empty and no request is sent.
        if (announcementText.length() == 0) {
            ToastUtils.show(context, "群公告内容不能为空");
            return;
        }

        tChatService.sendNotice(convId, announcementText, new AsyncMethodCallback<TContent>() {

            @Override
            public void onComplete(TContent o) {
                ToastUtils.show(context, "群公告发布成功");
                // RESULT_OK tells the calling screen that the announcement was published.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show(context, "群公告发布失败");
            }
        });
    }
}
