/*
 * Drives a login screen that signs a user in with a phone number and verification code, or with a
 * third-party access token. Both paths bind the returned session, refresh the reminder settings
 * and open the client. They then call handleLoginComplete, which chooses the next screen and
 * finishes the host activity. The phone login fetches the profile first, while the third-party
 * login uses the user carried in the session. The phone field is prefilled from a number passed
 * through setPhoneNum or from the last number saved after a successful phone login.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.R;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.activities.PhoneValidateBindActivity_;
import com.belnevia.msc.activities.RegisterEditDataActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.user.TRemindConf;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TSnsBind;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.SettingPrefs_;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the PhoneValidateView's listener, so that view can read the typed phone number
 * when it requests a code.
 */
public class QuickLoginFragment extends BaseFragment implements
		PhoneValidateView.OnRetrivedPhoneListener {

	ImageView btnClearAccount;

	PhoneValidateView phoneValidateView;

	Button loginButton;
	
	EditText phoneInputView;
	
	@Inject
	TSessionService.AsyncIface sessionService;

	@Inject
	Session session;
	@Inject
	TUserService.AsyncIface userService;

	@Inject
	TUserConfService.AsyncIface userConfService;

	SettingPrefs_ settingPrefs;

	/**
	 * Two separate Visitor fields: visitor gets the bound session after login, while vistor is the
	 * one told that login succeeded.
	 */
	Visitor vistor,visitor;

	DefaultPrefs_ defaultPrefs;
	
	MscApplication mscApplication;

	/**
	 * Registers this fragment with the code view; getRetrivedPhone cannot be called before this
	 * runs.
	 */
	void afterViews() {
		phoneValidateView.setOnRetrivedPhoneListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Prefills only an empty field, so text the user already typed survives a resume. The
		// number from setPhoneNum takes priority over the saved one.
		if (phoneInputView.getText().length() == 0) {
			if (!StringUtils.isEmpty(strPhoneNum)) {
				phoneInputView.getText().insert(phoneInputView.getSelectionStart(), strPhoneNum);
				phoneInputView.requestFocus();
			}else {
				if (!StringUtils.isEmpty(defaultPrefs.phoneNum().get())) {
					phoneInputView.getText().insert(phoneInputView.getSelectionStart(), defaultPrefs.phoneNum().get());
					phoneInputView.requestFocus();
				}
			}
		}
	}

	/**
	 * Number handed in by setPhoneNum; onResume reads it before it falls back to the saved
	 * preference.
	 */
	String strPhoneNum;

	public void setPhoneNum(String phoneNum){
		this.strPhoneNum = phoneNum;
		// The field is overwritten at once only when a number has been saved before; otherwise the
		// value waits in strPhoneNum for onResume.
		if (!StringUtils.isEmpty(defaultPrefs.phoneNum().get())) {
			phoneInputView.setText("");
			phoneInputView.getText().insert(phoneInputView.getSelectionStart(), strPhoneNum);
			phoneInputView.requestFocus();
		}
	}

	void clickLoginButton() {
		if (preCheck()) {
			executeLogin();
		}
	}
	
	void btn_account_clear() {
		phoneInputView.setText("");
		btnClearAccount.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Keeps the clear button visible only while the field has text and focus. An empty field
	 * always hides it.
	 */
	void afterTextChangeOnEditAccount() {
		if (phoneInputView.getText().toString().isEmpty())
			btnClearAccount.setVisibility(View.INVISIBLE);
		else if (phoneInputView.isFocused())
			btnClearAccount.setVisibility(View.VISIBLE);
	}

	void focusChangeOnEditAccount(View v, boolean hasFocus) {
		if (hasFocus) {
			if (phoneInputView.getText().toString().isEmpty())
				btnClearAccount.setVisibility(View.INVISIBLE);
			else
				btnClearAccount.setVisibility(View.VISIBLE);
		} else {
			btnClearAccount.setVisibility(View.INVISIBLE);
		}
	}

	private void executeLogin() {
		// The code from the validate view, the fixed value 1 and the stored domain code go with
		// the phone number. The whole chain below runs only after the server accepts them.
		sessionService.login(phoneInputView.getText().toString(),
				phoneValidateView.getPhoneValidateText(), (short) 1,
				defaultPrefs.domainCode().get(), new Callback<TSession>() {

					@Override
					public void onComplete(TSession result) {
						session.bind(result);
						updateRemindConfig();
						visitor.bindSession(session);
						MscApplication.getInstance().setClientIdToPre(session.getUser()
								.getId().toString());
						CommonUtil.openClient(MscApplication.getInstance(),
								session.getToken(), session.getUser().getId()
										.toString());
						// The phone number is saved only here, after the login succeeds, so
						// onResume later prefills a number that worked.
						defaultPrefs.phoneNum().put(
								phoneInputView.getText().toString());
						// A timestamp of 0 is passed to the profile request; the profile it
						// returns decides the next screen.
						long timestamp = 0l;
						userService.getUserProfile(session.getUserId(),
								timestamp, new Callback<TUserProfile>() {
									@Override
									public void onComplete(TUserProfile result) {
										super.onComplete(result);
										handleLoginComplete(result);
									}

									@Override
									public void onError(AppException ex) {
										super.onError(ex);
										ProgressUtils.hideProgress();
									}
								});
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						ProgressUtils.hideProgress();
					}
				});
	}

	/**
	 * Progress is hidden first so it closes even when the fragment is detached and the method
	 * returns early with no activity.
	 */
	private void handleLoginComplete(TUserProfile result) {
		ProgressUtils.hideProgress();
		if (getActivity() == null) {
			return;
		}

		// Accounts with no mobile number go to phone binding. Complete profiles count as logged in
		// and trigger a local refresh broadcast. Incomplete ones go to profile editing. Every
		// branch ends by finishing the host activity.
		if (StringUtils.isEmpty(result.getMobile())) {
			PhoneValidateBindActivity_.intent(getActivity()).isFromLogin(true)
					.start();
		} else {
			if (result.isComplete()) {
				vistor.actionLoginSucceed(getActivity(), true);

				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
						new Intent("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
			} else {
				RegisterEditDataActivity_.intent(getActivity()).start();
			}
		}
		getActivity().finish();
	}

	/**
	 * Runs the checks in order and shows the toast for the first one that fails. It returns true
	 * only if all of them pass. For example, "10000000000" (1 followed by ten digits) passes the
	 * format check, while "2000000000" fails it.
	 */
	private boolean preCheck() {
		boolean flag = false;
		if (phoneInputView.getText().length() == 0) {
			ToastUtils.show(mscApplication, R.string.phone_empty);
		} else if (phoneValidateView.getPhoneValidateText().length() == 0) {
			ToastUtils.show(mscApplication, R.string.verify_code_empty);
		} else if (!StringStyleCheck.checkStringStyle(phoneInputView.getText()
				.toString(), "^(1\\d{10})$")) {
			ToastUtils.show(mscApplication, R.string.phone_format_error);
		} else if (!DeviceUtil.isNetworkAvailable(mscApplication)) {
			ToastUtils.show(mscApplication, R.string.network_unavailable);
		} else
			flag = true;

		return flag;
	}

	/**
	 * 第三方登录
	 */
	public void thirdPatyLogin(TSnsType type, String accessToken,
			String expires_in) {
		TSnsBind bind = new TSnsBind();
		bind.setAccessToken(accessToken);
		// Long.valueOf throws NumberFormatException when expires_in is null or not numeric, before
		// any request is made.
		bind.setExpire(Long.valueOf(expires_in));
		bind.setType(type);
		if (sessionService == null) {
			ToastUtils.show(MscApplication.getInstance(), "登录失败");
			ProgressUtils.hideProgress();
		} else {
			sessionService.snsLogin(bind, new Callback<TSession>() {

				@Override
				public void onComplete(TSession result) {

					// Each outcome is tracked with the platform type value and a result word, once
					// for success and once for failure.
					List<String> paramList = new ArrayList<String>();
					paramList.add(String.valueOf(type.getValue()));
					paramList.add("成功");
					appTrackService.track("登录", "第三方登录", paramList);

					session.bind(result);
					updateRemindConfig();
					visitor.bindSession(session);
					MscApplication.getInstance().setClientIdToPre(
							session.getUser().getId().toString());
					CommonUtil
							.openClient(MscApplication.getInstance(), session
									.getToken(), session.getUser().getId()
									.toString());
					// Unlike the phone login, this path skips the profile request and does not
					// save a phone number; the session's own user is passed on.
					handleLoginComplete(result.getUser());
				}

				@Override
				public void onError(AppException ex) {
					super.onError(ex);

					List<String> paramList = new ArrayList<String>();
					paramList.add(String.valueOf(type.getValue()));
					paramList.add("失败");
					appTrackService.track("登录", "第三方登录", paramList);

					ProgressUtils.hideProgress();
				}

			});
		}

	}

	@Override
	public String getRetrivedPhone() {
		return phoneInputView.getText().toString();
	}

	@Override
	public boolean isRegister() {
		return false;
	}

	public void setVerifyCode(String code) {
		phoneValidateView.setVerifyCode(code);

	}

	/**
	 * Copies the server reminder flags into the settings preferences. The quiet-hours pair is
	 * copied only when the server returns one, so old quiet times are otherwise kept. The push
	 * installation is set up only after the config arrives; on error nothing is changed locally.
	 */
	private void updateRemindConfig() {
		userConfService.getRemindConf(new Callback<TRemindConf>() {
			@Override
			public void onComplete(TRemindConf result) {
				settingPrefs.isCommentRemind().put(result.isComment());
				settingPrefs.isAtRemind().put(result.isAtMe());
				settingPrefs.isMsgRemind().put(result.isMsg());
				settingPrefs.isConvRemind().put(result.isConv());
				settingPrefs.isSound().put(result.isSound());
				settingPrefs.isVibrate().put(result.isVibrate());
				if (result.getNight() != null) {
					settingPrefs.quietStartTime().put(result.getNight().getKey());
					settingPrefs.quietEndTime().put(result.getNight().getValue());
				}

				CommonUtil.initAVInstallation(session.getUserId() + "", "msc",result.getChannels(),
								defaultPrefs.domainCode().get());
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
			}
		});
	}

}
