/*
 * Recovers a password by phone. The number field starts with the device's line number. This
 * fragment serves as PhoneValidateView's listener, giving it the current number and reporting that
 * this is not a registration. The reset button checks the inputs, exchanges the number and code
 * for a verify token through the user service, and opens the reset screen with that token for a
 * result. When that screen returns RESULT_OK, the host activity is finished.
 */
package com.belnevia.msc.fragments;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.PasswordResetActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 恢复密码用户手机恢复
 */
@EFragment
public class PasswordRetrivedPhoneFragment extends BaseFragment implements PhoneValidateView.OnRetrivedPhoneListener{

    @ViewById
    EditText passwordRetrivedPhone;

    @ViewById
    Button passwordRetrivedPhoneReset;

    @ViewById
    PhoneValidateView phoneValidateView;
    
    @ViewById
    TextView textView;

    @Inject
    TUserService.AsyncIface userService;

    @SystemService
    TelephonyManager telephonyManager;

    @AfterViews
    void initView() {
        passwordRetrivedPhone.setText(telephonyManager.getLine1Number());
        // Moves the cursor to the end of the prefilled number so typing appends to it.
        passwordRetrivedPhone.setSelection(passwordRetrivedPhone.getText().length());
        phoneValidateView.setOnRetrivedPhoneListener(this);
    }

    @Click(R.id.passwordRetrivedPhoneReset)
    void passwordRetrivedPhoneReset() {
        // Checks run in order and stop at the first failure: empty number, empty code, then
        // format. The pattern accepts exactly eleven digits starting with 1, so 10000000000
        // passes, while 1000000000 (ten digits) or 20000000000 fails.
        final String text = passwordRetrivedPhone.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getActivity(), R.string.msc_hint_login_phoneNo_null);
            return;
        }
        String code = phoneValidateView.getPhoneValidateText();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(getActivity(), R.string.msc_hint_phoneCode_null);
            return;
        }
        if (!StringStyleCheck.checkStringStyle(text, "^(1\\d{10})$")) {
            ToastUtils.show(getActivity(), R.string.msc_hint_login_errorphoneNo);
            return;
        }
        ProgressUtils.showProgress(getActivity());
        // On success the returned string is forwarded as the reset screen's verifyCode; both
        // outcomes are tracked with the entered number and hide the progress dialog.
        userService.getVerifyToken(text, code, new Callback<String>() {

            @Override
            public void onComplete(String result) {
                Log.i("ddd", "getVerifyToken succeeded");
                track(text, "成功");
                // Started from the fragment so the result comes back to onResult below under
                // request code 0.
                PasswordResetActivity_.intent(PasswordRetrivedPhoneFragment.this).verifyCode(result)
                        .startForResult(0);
                ProgressUtils.hideProgress();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                track(text, "失败");
                ProgressUtils.hideProgress();
            }
        });
    }
    
    private void track(String phone, String status) {
        List<String> datas = new ArrayList<String>();
        datas.add(phone);
        datas.add(status);
        appTrackService.track("忘记密码","重置密码",datas);
    }

    @OnActivityResult(0)
    void onResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            getActivity().finish();
    }

    @Override
    public String getRetrivedPhone() {
        return passwordRetrivedPhone.getText().toString();
    }

    @Override
    public boolean isRegister() {
        return false;
    }

    /**
     * Forwards a received verify code to the validate view's tracking, together with the same
     * category label that track uses.
     */
    public void handleVerifyCode(String verifyCode) {
        phoneValidateView.trackWhenGetVerifyCode(verifyCode, "忘记密码");
    }

}
