/*
 * Binds a phone number to the signed-in account. The entered number and SMS code go to
 * updateMobile, then the session is fetched again and rebound. The activity reports the new number
 * both as its activity result and as a local broadcast. When opened with isFromLogin, a success
 * continues either into the app or to profile editing, and Back instead offers to log out, which
 * binds a guest session before closing. A progress indicator is shown before each network chain
 * and hidden on its last success or on any error.
 */
package com.belnevia.msc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_phone_validate_bind)
public class PhoneValidateBindActivity extends BaseActivity implements
		PhoneValidateView.OnRetrivedPhoneListener {

	/**
	 * Holds the number the user typed; it is read on submit, in successAndFinish and by
	 * getRetrivedPhone, so all three see the same text.
	 */
	@ViewById
	TextView retrivedPhone;
	@ViewById
	PhoneValidateView phoneValidateView;

	@Inject
	TUserConfService.AsyncIface userConfService;

	/**
	 * Supplied by the launching intent; true changes both what Back does and where a successful
	 * bind navigates next.
	 */
	@Extra
	boolean isFromLogin;
    @Inject
    Session session;
    @Inject
    private TSessionService.AsyncIface tSessionService;

    @Pref
	DefaultPrefs_ defaultPrefs;

	@Bean
	Visitor visitor;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@AfterViews
	void initView() {
		// Makes this activity the listener that the validation view asks for the phone number.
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
		userConfService.updateMobile(null, phoneValidate, phone, false, new Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                // The stored session learns the bound mobile, so the next start asks no more.
                tSessionService.getSession(new Callback<TSession>() {
                    @Override
                    public void onComplete(TSession tSession) {
                        // The session must be bound before successAndFinish, because that method
                        // reads session.getUserProfile() to choose where a login flow goes next.
                        session.bind(tSession);
                        successAndFinish();
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        // Progress has to be hidden here because successAndFinish, which otherwise
                        // hides it, is never reached on this path.
                        ProgressUtils.hideProgress();
                    }
                });
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
                // Only error code 211 opens a dialog showing the server's message with a single
                // dismiss button; every other code is left to the base Callback's onError.
                if(ex.getCode() == 211){
                    DialogUtil.showUpdaterDialog(PhoneValidateBindActivity.this,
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
	 * Sends the same intent two ways: as the result for a caller that started this screen for
	 * result, and as a local broadcast with the newphone action and a phone extra for any
	 * registered listener.
	 */
	private void successAndFinish() {
		ProgressUtils.hideProgress();
		ToastUtils.show(getApplicationContext(), R.string.updateSuccess);

		Intent intent = new Intent("com.belnevia.msc.action.newphone");
		intent.putExtra("phone", retrivedPhone.getText()
				.toString());
		setResult(RESULT_OK, intent);
		LocalBroadcastManager.getInstance(getApplicationContext())
				.sendBroadcast(intent);
		// Only a login flow navigates onward; otherwise finish simply returns to the caller.
		if (isFromLogin) {
			// A complete profile saves the index redirect, runs the login-success path and
			// broadcasts a data refresh; a missing or incomplete profile sends the user to profile
			// editing first.
			if (session.getUserProfile() != null && session.getUserProfile().isComplete()) {
                visitor.saveRedirectUri("msc://index");
		        visitor.actionLoginSucceed(this, true);
				LocalBroadcastManager.getInstance(PhoneValidateBindActivity.this)
						.sendBroadcast(new Intent("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
			} else {
				// 绑定手机成功，跳到login后的第一个界面
				RegisterEditDataActivity_.intent(PhoneValidateBindActivity.this).start();
			}
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// During login, binding cannot simply be dismissed: the user must confirm and is then
		// logged out.
		if (isFromLogin) {
			showExitDialog();
		} else {
			super.onBackPressed();
		}
	}

	private void showExitDialog() {
		// Dialog id 1 links this dialog to the matching case in onClickDialogPositiveButton.
		showSncStyleDialog(1, R.string.exitmsg, R.string.comment_yes,
				R.string.comment_no);
	}

	@Override
	protected void onClickDialogPositiveButton(int whichId) {
		switch (whichId) {
		case 1:
			logout();
			break;
		}
	}

	// 登出
	private void logout() {
		ProgressUtils.showProgress(this);
		// Progress stays visible across the logout and the guest request that follows it, and is
		// hidden only when the guest request ends or either call fails.
		tSessionService.logout(new Callback<Void>() {
			@Override
			public void onComplete(Void v) {
				createGuestToMain();
				super.onComplete(v);
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				ProgressUtils.hideProgress();
			}
		});
	}

	private void createGuestToMain() {
		// Requests a guest session keyed by the device ID and the stored domain code, binds it so
		// the app is left with a usable session, then closes this screen.
		tSessionService.guest(CommonUtil.getDeviceID(getApplicationContext()), defaultPrefs.domainCode().get(),
				new Callback<TSession>() {

					@Override
					public void onComplete(TSession s) {
						ProgressUtils.hideProgress();
						session.bind(s);
						finish();
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						ProgressUtils.hideProgress();
					}
				});
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.sync_bind_phone);
	}

	@Override
	public String getRetrivedPhone() {
		return retrivedPhone.getText().toString();
	}

	@Override
	public boolean isRegister() {
		return false;
	}
}
