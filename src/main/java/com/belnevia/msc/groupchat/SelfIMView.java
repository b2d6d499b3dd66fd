/*
 * Chat row for the user's own messages. On top of the base binding it shows a send-status
 * indicator, asks for confirmation before a resend and reports clicks as EventBus posts. Retry and
 * long-press posts are Bundles carrying a key_action string and the model under key_data, so
 * subscribers tell them apart by the action.
 */
package com.belnevia.msc.groupchat;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.belnevia.widget.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

public class SelfIMView extends BaseGroupIMVIew {

    ProgressBar progressBar;

    ImageView failBtn;

    public SelfIMView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        // status 2: sending failed, status 1: sending
        if (model.getStatus() == 2) {
            failBtn.setVisibility(VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else if (model.getStatus() == 1) {
            failBtn.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
        } else {
            // Any other status shows neither indicator; INVISIBLE rather than GONE keeps their
            // space, so the row layout does not shift between states.
            failBtn.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }
    }

    void failBtnClick() {
        CustomDialog dialog = new CustomDialog.Builder(getContext()).setTitle(R.string.chat_resend_title)
                .setMessage(R.string.chat_resend_message)
                .setPositiveButton(R.string.confirm_common, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts a retry request rather than resending here; a subscriber for
                        // Bundle posts reads key_action and key_data.
                        Bundle bundle = new Bundle();
                        bundle.putString("key_action",
                                "action_retry");
                        bundle.putSerializable("key_data", model);
                        EventBus.getDefault().post(bundle);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_common, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    void containerLongClick() {
        Bundle bundle = new Bundle();
        // Same Bundle shape as the retry post, told apart only by the action string.
        bundle.putString("key_action", "action_msg");
        bundle.putSerializable("key_data", model);
        EventBus.getDefault().post(bundle);
    }

    @Override
    void contentClick() {
        // Only image and audio messages are posted, as the model itself; clicks on any other
        // content, such as text, do nothing.
        if (model.getContent() instanceof AVIMImageMessage) {
            EventBus.getDefault().post(model);
        } else if (model.getContent() instanceof AVIMAudioMessage) {
            EventBus.getDefault().post(model);
        }
    }
}
