/*
 * Collects a new password twice and sends it with verifyCode to the user service's reset call.
 * Checks run in a fixed order and show the first failing message: empty field, mismatch, shorter
 * than 6, then the pattern of 6 to 15 ASCII letters or digits. On success the screen reports
 * RESULT_OK to its caller and closes. On failure it stays open with the input kept.
 */
package com.belnevia.msc.activities;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password_reset)
public class PasswordResetActivity extends BaseActivity {
    @ViewById
    EditText passwordNewFirst, passwordNewSecond;

    @ViewById
    Button passwordResetNewSubmit;

    @Inject
    TUserService.AsyncIface userService;
    
    String verifyCode;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Click(R.id.passwordResetNewSubmit)
    void passwordResetNewSubmit() {
        String password1 = passwordNewFirst.getText().toString();
        String password2 = passwordNewSecond.getText().toString();
        // The length check comes before the pattern so that short input gets its own message. For
        // example, "abc12" gives too short, "abc_123" gives format error, and 16 letters also
        // gives format error.
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            ToastUtils.show(this, R.string.password_empty);
        } else if (!password1.equals(password2)) {
            ToastUtils.show(this, R.string.password_not_same);
        } else if (password1.length() < 6) {
            ToastUtils.show(this, R.string.password_too_short);
        } else if (!StringStyleCheck.checkStringStyle(password1,
                "^[a-zA-Z0-9]{6,15}+$")) {
            ToastUtils.show(this, R.string.password_format_error);
        } else {
            Log.i("ddd", "resetPassword request");
            ProgressUtils.showProgress(this);
            // verifyCode is sent as it stands; nothing in this class assigns it.
            userService.resetPassword(verifyCode, password1,
                    new Callback<Void>() {

                        @Override
                        public void onComplete(Void s) {
                            Log.i("ddd", "resetPassword");
                            ToastUtils.show(getApplicationContext(),
                                    R.string.password_reset_success);
                            // The caller gets RESULT_OK. hideProgress still runs after finish
                            // because finish does not end the method.
                            setResult(RESULT_OK);
                            finish();
                            ProgressUtils.hideProgress();
                        }

                        @Override
                        public void onError(AppException ex) {
                            super.onError(ex);
                            ProgressUtils.hideProgress();
                        }
                    });
        }

    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(3);
        titleBar.setTitleName(R.string.password_reset_title);
    }
}
