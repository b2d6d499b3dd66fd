/*
 * Binds a phone number to the current user. The screen shows a phone passed in by the caller,
 * takes an SMS code from PhoneValidateView, and sends both through the injected user config
 * service. On success it returns the phone to the caller in a RESULT_OK intent under the "phone"
 * extra and closes. When the server answers with code 211 and gives details of the other account,
 * it shows a confirm dialog with id 1; agreeing there resends the phone and code with the service
 * flag set to true. The class is also PhoneValidateView's listener and hands it the displayed
 * phone.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@Deprecated
@EActivity(R.layout.msc_job_phone_bind)
public class JobPhoneBindActivity extends BaseActivity implements PhoneValidateView.OnRetrivedPhoneListener {

    @ViewById
    PhoneValidateView phoneValidateView;
    @ViewById
    TextView retrivedPhone;

    /**
     * Filled from the intent extra of the same name before the views are bound, so initView can
     * copy it into retrivedPhone.
     */
    @Extra
    String phoneText;
    /**
     * Optional title; when it is empty, initTitleBar falls back to the default phone-bind string.
     */
    @Extra
    String titleText;

    @Inject
    TUserConfService.AsyncIface userConfService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs once the layout's views are bound; registering the listener here lets PhoneValidateView
     * read the phone through getRetrivedPhone.
     */
    @AfterViews
    void initView() {
        retrivedPhone.setText(phoneText);
        phoneValidateView.setOnRetrivedPhoneListener(this);
    }

    /**
     * Checks the phone first and then the code, stopping at the first empty one with a toast, so
     * no request is sent and no progress is shown until both are present.
     */
    @Click(R.id.commit_btn)
    void phoneValidate() {
        final String phone = retrivedPhone.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.msc_phonebind_input_phone);
            return;
        }
        final String code = phoneValidateView.getPhoneValidateText();
        if(TextUtils.isEmpty(code)) {
            ToastUtils.show(this, R.string.msc_phonebind_input_code);
            return;
        }

        ProgressUtils.showProgress(this);

        TRealUser realUser = new TRealUser();
        realUser.setVerifySms(code);
        realUser.setMobile(phone);
        // The first attempt passes false; only the dialog path in onClickDialogPositiveButton
        // sends true.
        userConfService.updateRealUser(realUser, false, new Callback<Void>() {
            @Override
            public void onComplete(Void res) {
                ToastUtils.show(getApplicationContext(), R.string.msc_job_phone_bind_success);
                Intent t = new Intent();
                t.putExtra("phone", phone);
                setResult(RESULT_OK, t);
                finish();
                // Progress is hidden after finish, while the activity is already closing.
                ProgressUtils.hideProgress();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                // Hidden before the 211 check so the progress indicator is not left up behind the
                // dialog.
                ProgressUtils.hideProgress();
                // 211: the phone number is already bound to another account
                if(ex.getCode() == 211) {
                    Map<String,String> extraMap = ex.getParams();
                    // With null or empty params no dialog is shown, and nothing beyond
                    // super.onError happens.
                    if(extraMap != null && extraMap.size() > 0){
                        String detaiMsgString = getResources().getString(R.string.msc_job_phone_bind_abandon2);
                        StringBuilder stringBuilder = new StringBuilder(detaiMsgString);
                        stringBuilder.append("\n").append("\n");

                        // The lines below label the bound account name, its registration time, and
                        // a reminder that the old account can no longer log in with this number
                        // after the transfer.
                        stringBuilder.append("被绑账号：");
                        stringBuilder.append(extraMap.get("name")).append("\n");

                        stringBuilder.append("注册时间：");
                        stringBuilder.append(extraMap.get("date")).append("\n");

                        stringBuilder.append("提醒：");
                        stringBuilder.append("转移后已被绑账号将无法使用该手机号登录");

                        // Id 1 is the value onClickDialogPositiveButton switches on to resend the
                        // request.
                        showSncStyleDialog(1, stringBuilder.toString(), R.string.common_button_ok, R.string.common_button_cancel);
                    }
                }
            }
        });

    }

    @Override
    protected void onClickDialogPositiveButton(int about) {
        switch(about) {
        case 1:
            // Rebuilds the request from the current view contents rather than from the first
            // attempt, now with the flag set to true after the user has confirmed.
            TRealUser realUser = new TRealUser();
            realUser.setVerifySms(phoneValidateView.getPhoneValidateText());
            realUser.setMobile(retrivedPhone.getText().toString());
            userConfService.updateRealUser(realUser, true, new Callback<Void>(){
                @Override
                public void onComplete(Void res) {
                    ToastUtils.show(getApplicationContext(), R.string.msc_job_phone_bind_success);
                    Intent t = new Intent();
                    t.putExtra("phone", retrivedPhone.getText().toString());
                    setResult(RESULT_OK, t);
                    finish();
                }
            });
            break;
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(3);
        if(StringUtils.isEmpty(titleText)) {
            titleBar.setTitleName(R.string.msc_phone_bind);
        } else {
            titleBar.setTitleName(titleText);
        }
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
