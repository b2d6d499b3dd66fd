/*
 * Registration screen that checks the phone number, password and SMS code on the device, then
 * registers the user through an asynchronous user service. On success it binds the returned
 * session, opens the profile-editing screen and finishes with RESULT_OK. A server error with code
 * 211, or an EventBus string action, shows a dialog with request code 1 whose positive button
 * opens the login screen with the typed phone number. The EventBus subscription is active only
 * between onResume and onPause, and every registration result is tracked with the seconds elapsed
 * since onCreate.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity implements
        PhoneValidateView.OnRetrivedPhoneListener {

    EditText phoneEdit;

    EditText passwordEdit;

    PhoneValidateView phoneValidateView;

    Button btnRegister;

    EditText inviteEdit;

    /**
     * Asynchronous service; results come back through the Callback passed to registerUser.
     */
    @Inject
    private TUserService.AsyncIface userService;

    @Inject
    private Session session;

    /**
     * Forwarded unchanged to the profile-editing screen after a successful registration.
     */
    boolean blFromPtDetail;

    CheckBox checkBoxPrivacy;

    TextView textPrivacyProtocol;

    MscApplication mscApplication;

    /**
     * Set once in onCreate; track subtracts it from the current time to report how long
     * registration took.
     */
    long beginTime;

    @Override
    public boolean isRegister() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beginTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the subscription paired, so onEvent
        // only fires while the screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setLeftActionImage(R.drawable.handler_btn_back_bg);
        titleBar.setTitleName(R.string.register_title);
        titleBar.setOnActionChangedListener(this);
    }

    @Override
    public void onLeftActionChanged() {
        appTrackService.track("注册", "返回");
        finish();
    }

    void initView() {
        // PhoneValidateView pulls the number to verify from getRetrivedPhone below.
        phoneValidateView.setOnRetrivedPhoneListener(this);
    }

    void btn_register() {
        appTrackService.track("注册", "注册一个账号");
        if (preCheck())
            registerUser();
    }

    private void registerUser() {

        // Every path through the callback calls hideProgress, in both onComplete and onError.
        ProgressUtils.showProgress(RegisterActivity.this);

        TUserForm userForm = new TUserForm();
        // preCheck matches the untrimmed text against anchored patterns that allow no spaces, so
        // values reaching here carry no surrounding whitespace; the invite code is not validated
        // and may be empty.
        userForm.setMobile(phoneEdit.getText().toString().trim());
        userForm.setPassword(passwordEdit.getText().toString().trim());
        userForm.setVerifySms(phoneValidateView.getPhoneValidateText());
        userForm.setInviteCode(inviteEdit.getText().toString().trim());
        userForm.setDeviceId(CommonUtil.getDeviceID(getApplicationContext()));
        userForm.setChannel(CommonUtil.getChannel(getApplicationContext()));

        userService.registerUser(
                null,
                userForm,
                new com.belnevia.msc.core.client.Callback<TSession>() {

                    @Override
                    public void onComplete(final TSession session) {
                        track("成功", null);
                        ProgressUtils.hideProgress();
                        // The callback parameter shadows the field, so the activity's Session must
                        // be named explicitly.
                        RegisterActivity.this.session.bind(session);

                        // register success, jump next page
                        RegisterEditDataActivity_.intent(RegisterActivity.this).blFromPtDetail(blFromPtDetail).start();
                        // setResult must come before finish for the calling screen to receive
                        // RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(final AppException ex) {
                        ProgressUtils.hideProgress();
                        // Code 211 opens a dialog with request code 1, handled in
                        // onClickDialogPositiveButton; any other error falls back to the
                        // callback's default onError.
                        if (ex.getCode() == 211) {
                            showSncStyleDialog(
                                    1,
                                    "该手机号已被注册，确认是你的手机号可以直接通过验证码登录",
                                    R.string.track_reg_btn_login, R.string.general_cancel);
                        } else {
                            super.onError(ex);
                        }
                        // Runs after either branch, so failures are tracked with the exception
                        // message.
                        track("失败", ex.getLocalizedMessage());
                    }
                });
    }

    void tv_privacy_protocol() {
        WebBroswerActivity_.intent(RegisterActivity.this).webUrl(AppUtils.getWebUrl(getApplicationContext(),
                "/pub/html/agreement.html")).start();
    }

    @Override
    protected void onClickDialogPositiveButton(int requestCode) {
        // Only request code 1 has an action; it clears activities above the login screen, passes
        // the untrimmed phone text and closes this screen.
        switch (requestCode) {
            case 1:
                LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .strPhoneNum
                                (phoneEdit.getText()
                                        .toString()
                                ).start();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failure shows a toast; returns true only when all
     * pass. The phone must be 1 followed by ten digits, so 13812345678 passes and 2381234567
     * fails. The password must be 6 to 15 letters or digits, so abc123 passes while abc12 and
     * abc_123 fail. The network is checked last.
     */
    private boolean preCheck() {
        if (phoneEdit.getText().length() == 0) {
            ToastUtils.show(RegisterActivity.this,
                    R.string.phone_num_is_null);
        } else if (passwordEdit.getText().length() == 0) {
            ToastUtils.show(RegisterActivity.this,
                    R.string.password_is_null);
        } else if (phoneValidateView.getPhoneValidateText().length() == 0) {
            ToastUtils.show(RegisterActivity.this,
                    R.string.validate_is_null);
        } else if (!StringStyleCheck.checkStringStyle(phoneEdit.getText().toString(),
                "^(1\\d{10})$")) {
            ToastUtils.show(RegisterActivity.this,
                    R.string.general_error_phone_num);
        } else if (!StringStyleCheck.checkStringStyle(passwordEdit.getText().toString(),
                "^[a-zA-Z0-9]{6,15}+$")) {
            ToastUtils.show(RegisterActivity.this,
                    R.string.password_error);
        } else if (!checkBoxPrivacy.isChecked()) {
            ToastUtils.show(RegisterActivity.this,
                    R.string.privacy_protocol_toast);
        } else if (!DeviceUtil.isNetworkAvailable(this)) {
            ToastUtils.show(getApplicationContext(), R.string.account_login_net_offline);
        } else
            return true;
        return false;
    }

    @Override
    public String getRetrivedPhone() {
        return phoneEdit.getText().toString();
    }

    @Override
    protected void handleVerifyCode(String entrance) {
        phoneValidateView.trackWhenGetVerifyCode(entrance, "注册");
    }

    /**
     * Push messages are ignored on this screen.
     */
    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> params) {

    }

    /**
     * Parameters are added in a fixed order: elapsed seconds, phone, result, invite code, and the
     * error message only when the result is the failure value. Elapsed time is whole seconds, e.g.
     * 95400 ms gives 95, and Math.abs keeps it non-negative if the clock moves backwards.
     */
    private void track(String result, String error) {
        List<String> params = new ArrayList<String>();
        int time = (int) ((System.currentTimeMillis() - beginTime) / 1000);
        params.add(String.valueOf(Math.abs(time)));
        params.add(phoneEdit.getText().toString());
        params.add(result);
        params.add(inviteEdit.getText().toString());
        if (result.equals("失败")) {
            params.add(error);
        }
        appTrackService.track("注册",
                "注册",
                phoneValidateView.getCountDownTime(),
                params);
    }

    /**
     * Receives string actions posted on the default EventBus while resumed; the matching action
     * shows the same dialog as server error 211.
     */
    public void onEvent(String action) {
        if ("com.belnevia.msc.action.mobileexit".equals(action)) {
            showSncStyleDialog(1, "该手机号已被注册，确认是你的手机号可以直接通过验证码登录",
                    R.string.track_reg_btn_login, R.string.general_cancel);
        }
    }
}
