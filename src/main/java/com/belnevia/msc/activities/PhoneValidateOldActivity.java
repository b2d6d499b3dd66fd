/*
 * First step of changing the phone number. It shows the current mobile in masked form and asks for
 * a code sent to it, then exchanges the number and code through getVerifyToken for a token. The
 * token is passed to PhoneValidateNewActivity as its verifyCode, started for result with request
 * code 0, and a successful result is handed back unchanged to this activity's caller.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.activity_phone_validate_update_old)
public class PhoneValidateOldActivity extends BaseActivity implements
		PhoneValidateView.OnRetrivedPhoneListener {

	@ViewById
	TextView retrivedPhone;
	@ViewById
	PhoneValidateView phoneValidateView;

	/**
	 * The unmasked current number taken from the session profile; initView requires a profile to
	 * be present by the time the views are ready.
	 */
	String phoneNo;

	@Inject
	TUserService.AsyncIface userService;
    @Inject
    Session session;

	@AfterViews
	void initView() {
		phoneNo = session.getUserProfile().getMobile();
		retrivedPhone.setText(StringUtils.replacePhoneNo(phoneNo));
		phoneValidateView.setOnRetrivedPhoneListener(this);
	}

	@Override
	public String getRetrivedPhone() {
		return phoneNo;
	}

	@Click
	void phoneValidate() {
		String phoneValidate = phoneValidateView.getPhoneValidateText();
		if (TextUtils.isEmpty(phoneValidate)) {
			ToastUtils
					.show(this, R.string.account_tip_info_phone_validate_null);
			return;
		}
		ProgressUtils.showProgress(this);
		userService.getVerifyToken(phoneNo, phoneValidate,
				new Callback<String>() {
					@Override
					public void onComplete(String result) {
						Log.i("Msc", "getVerifyToken result received");
						// The token is forwarded to the next screen rather than kept here, and the
						// log line records only that it arrived.
						PhoneValidateNewActivity_.intent(
								PhoneValidateOldActivity.this)
								.verifyCode(result).startForResult(0);
						ProgressUtils.hideProgress();
					}

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        ProgressUtils.hideProgress();
                    }
                });
	}

	@OnActivityResult(0)
	void onResult(int resultCode, Intent data) {
		// Only RESULT_OK closes this step and carries the phone extra upward; if the second step
		// is cancelled, the user stays here and can retry.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.acc_phone_num);
	}

	@Override
	public boolean isRegister() {
		return false;
	}

	@Override
	protected void handleVerifyCode(String verifyCode) {
		phoneValidateView.setVerifyCode(verifyCode);
	}
}
