/*
 * Lets the user set a password or change an existing one. afterViews asks the user service whether
 * a password exists. If none exists, the old-password group is hidden and the new-password group
 * takes the bottom background. Submit then requires the old password only while its group is
 * visible, applies the same checks as the reset screen, and also rejects a new password equal to
 * the old one before calling updatePassword.
 */
package com.belnevia.msc.activities;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_password_reset_new)
public class PasswordSettingsActivity extends BaseActivity {
	@ViewById
    EditText passwordNewFirst, passwordNewSecond, passwordOld;
	
	@ViewById
	ViewGroup passwordOldContainer, passwordNewContainer;
	
	@ViewById
    Button passwordResetNewSubmit;
	
	@Inject
	TUserService.AsyncIface userService;
	
	@Inject
	TUserConfService.AsyncIface userConfService;
	
	@AfterViews
	void afterViews() {
		ProgressUtils.showProgress(this);
		// The spinner stays up until hasPassword answers. On error the old-password group stays
		// visible, so the change form is kept.
		userService.hasPassword(new Callback<Boolean>() {
			@Override
			public void onComplete(Boolean result) {
				if(!result) {
					passwordOldContainer.setVisibility(View.GONE);
					// changing the background resets the padding, so keep it
					int paddingBottom = passwordNewContainer.getPaddingBottom();
					int paddingTop = passwordNewContainer.getPaddingTop();
					int paddingRight = passwordNewContainer.getPaddingRight();
					int paddingLeft = passwordNewContainer.getPaddingLeft();
					// This background is applied only when the old group is hidden, so the new
					// group appears as the last block.
					passwordNewContainer.setBackgroundResource(R.drawable.input_group_bottom_bg);
					passwordNewContainer.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				}
				
				ProgressUtils.hideProgress();
			}
			
			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				ProgressUtils.hideProgress();
			}
		});
	}

	@Click(R.id.passwordResetNewSubmit)
    void passwordResetNewSubmit() {
		String oldPassword = passwordOld.getText().toString();
		// The visibility set in afterViews decides whether the old password is required. When the
		// group is hidden, an empty old password passes this check.
		if(passwordOldContainer.getVisibility()==View.VISIBLE && TextUtils.isEmpty(oldPassword)) {
			ToastUtils.show(this, R.string.password_old_empty);
			return;
		}
		Log.v("ddd","updatePassword");
		String password1 = passwordNewFirst.getText().toString();
        String password2 = passwordNewSecond.getText().toString();
        if (TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)) {
            ToastUtils.show(this, R.string.password_empty);
        } else if(!password1.equals(password2)) {
        	ToastUtils.show(this, R.string.password_not_same);
        } else if (password1.length() < 6) {
            ToastUtils.show(this, R.string.password_too_short);
        } else if(!StringStyleCheck.checkStringStyle(password1, "^[a-zA-Z0-9]{6,15}+$")) {
        	ToastUtils.show(this, R.string.password_format_error);
        } else if(password1.equals(oldPassword)) {
        	ToastUtils.show(this, R.string.password_same_as_old);
        } else {
            ProgressUtils.showProgress(this);
            // The old password is sent even when its group was hidden, in which case it is the
            // empty string.
            userConfService.updatePassword(oldPassword, password1, new Callback<Void>() {
				@Override
				public void onComplete(Void s) {
					ToastUtils.show(getApplicationContext(), R.string.password_change_success);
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
        titleBar.setTitleName(R.string.password_set_title);
    }
}
