/*
 * Sends the typed feedback through messageService.sendMsg when the title bar's right action is
 * tapped, then closes on success.
 */
package com.belnevia.msc.activities;

import android.widget.EditText;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;

/**
 *
 * description : 采纳意见
 */
public class FeedbackActivity extends BaseActivity {

    EditText edit_input;

    @Inject
    TMsgService.AsyncIface messageService;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.feed_title);
        titleBar.setRightButtonText(R.string.setting_feedback_send);
        titleBar.showRightText();
    }

    @Override
    public void onRightActionChanged() {
        // The check does not trim, so text made only of spaces is still sent.
        if (edit_input.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), R.string.complain_dialog_input_none);
        } else {
            // Only onComplete is overridden, and finish is called only there, so after a failed
            // send the screen stays open with the text.
            messageService.sendMsg(2l, edit_input.getText().toString(), null, new Callback<TMsg>() {
                @Override
                public void onComplete(TMsg tMsg) {
                    ToastUtils.show(
                            getApplicationContext(),
                            R.string.complain_feed_success);
                    finish();
                }
            });
        }
    }
}
