/*
 * Edits the user's introduction text held in realUser. The editor starts with the stored text;
 * saving trims it, rejects more than 500 characters, writes it into realUser and sends it with
 * updateResume. Back and the left action compare the editor against the stored text and ask before
 * discarding changes. Every finish broadcasts realUser locally so that listeners can refresh.
 */
package com.belnevia.msc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * description : 编辑评价
 */
public class EditEvaluateActivity extends BaseActivity {

    EditText editText;
    /**
     * Its introduction is changed on save, restored on failure, and carried in the finish
     * broadcast.
     */
    TRealUser realUser;
    TextView mentionText;
    @Inject
    TUserConfService.AsyncIface tUserConfService;

    void afterView() {
        editText.setText(realUser.getIntroduction());
        // Places the cursor after the existing text.
        editText.setSelection(editText.length());
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(7);
        getTitleBar().setTitleName(R.string.user_rating);
        getTitleBar().setRightActionImage(R.drawable.icon_tick_done);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        actionSave();
    }

    @Override
    public void onLeftActionChanged() {
        // The left action goes through the same unsaved-changes check as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (checkModified()) {
            showExitDialog();
        } else {
            finish();
        }
    }

    private boolean checkModified() {
        // A null introduction counts as "", and the editor text is compared untrimmed. For
        // example, stored "abc" against editor "abc " counts as modified.
        return !StringUtils.equals(editText.getText().toString(), StringUtils.defaultString(realUser.getIntroduction(), ""));
    }

    private void showExitDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this).setMessage(R.string.warn_exit_before_save)
                 .setPositiveButton(R.string.dialog_sure,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel,new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        dialog.show();
    }

    private void actionSave() {
        // The limit applies to the trimmed text, so 501 characters after trimming are rejected.
        // There is no lower bound, so an empty introduction can be saved.
        if (editText.getText().toString().trim().length() > 500) {
            ToastUtils.show(this, R.string.complaint_taost);
        } else {
            ProgressUtils.showProgress(this);
            // The introduction is written into realUser before the request, and the previous
            // text is put back when the update fails.
            final String oldIntroduction = realUser.getIntroduction();
            realUser.setIntroduction(editText.getText().toString().trim());
            tUserConfService.updateResume(realUser, new Callback<Void>() {
                @Override
                public void onComplete(Void aVoid) {
                    // On success the screen closes, and finish broadcasts the updated realUser.
                    super.onComplete(aVoid);
                    ProgressUtils.hideProgress();
                    ToastUtils.show(EditEvaluateActivity.this, R.string.save_success);
                    finish();
                }

                @Override
                public void onError(Exception ex) {
                    // After an error the screen stays open with the editor text unchanged, ready
                    // for another save.
                    super.onError(ex);
                    realUser.setIntroduction(oldIntroduction);
                    ProgressUtils.hideProgress();
                }
            });
        }
    }

    @Override
    public void finish() {
        // Sent on every finish, including a discard confirmed in the exit dialog. The receivers
        // get realUser's introduction as it stands at that moment.
        Intent intent = new Intent("com.belnevia.msc.refreshResume");
        intent.putExtra("data", realUser);
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getApplicationContext());
        mgr.sendBroadcast(intent);
        super.finish();
    }

    public void onTextChange() {
        Editable editable = editText.getText();
        // The counter uses the untrimmed length, while save checks the trimmed length. Typing 503
        // characters shows -3.
        mentionText.setText(getString(R.string.user_rating_text_mention, 500 - editable.length()));
    }
}
