/*
 * Sets a new phone number on the account. Once the entered number and SMS code are found
 * non-empty, updateMobile is called with the optional verifyCode extra. On success the number is
 * reported through both an activity result and a local broadcast before the screen finishes. When
 * launched from PhoneValidateOldActivity, the extra carries the token obtained by verifying the
 * old number, and that activity passes this result on to its own caller.
 */
package com.belnevia.msc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity(R.layout.activity_phone_validate_update)
public class PhoneValidateNewActivity extends BaseActivity implements
		PhoneValidateView.OnRetrivedPhoneListener {

	@ViewById
	TextView retrivedPhone;
	@ViewById
	PhoneValidateView phoneValidateView;

	@Inject
	TUserConfService.AsyncIface userConfService;

	@Extra
	String verifyCode;

	@AfterViews
	void initView() {
		phoneValidateView.setOnRetrivedPhoneListener(this);
	}

	@Click
	void phoneValidate() {
		String phone = retrivedPhone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.show(this, R.string.account_tip_info_phone_vacant);
			return;
		}
		String phoneValidate = phoneValidateView.getPhoneValidateText();
		if (TextUtils.isEmpty(phoneValidate)) {
			ToastUtils
					.show(this, R.string.account_tip_info_phone_validate_null);
			return;
		}
		ProgressUtils.showProgress(this);
		// StringUtils.isEmpty treats null and "" alike, so both reach updateMobile as null.
		if (StringUtils.isEmpty(verifyCode)) {
			verifyCode = null; // 要么是null，要么是真实的值
		}
		userConfService.updateMobile(verifyCode, phoneValidate, phone, false, new Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                successAndFinish();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
                // Progress is hidden for every error; only code 211 also shows the server's
                // message in a dismissible dialog.
                if(ex.getCode() == 211){
                    DialogUtil.showUpdaterDialog(PhoneValidateNewActivity.this,
                            getString(R.string.update_title),
                            ex.getMessage(),
                            getString(R.string.update_btn_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }

            }
        });
	}

	/**
	 * Uses one intent as both the result and the broadcast, so PhoneValidateOldActivity's onResult
	 * receives the same phone extra that broadcast listeners get.
	 */
	private void successAndFinish() {
		ProgressUtils.hideProgress();
		ToastUtils.show(getApplicationContext(),
				R.string.update_getsucess);

		Intent intent = new Intent("com.belnevia.msc.action.newphone");
		intent.putExtra("phone", retrivedPhone.getText()
				.toString());
		setResult(RESULT_OK, intent);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcast(intent);
		finish();
	}

	@Override
	public String getRetrivedPhone() {
		return retrivedPhone.getText().toString();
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
}
