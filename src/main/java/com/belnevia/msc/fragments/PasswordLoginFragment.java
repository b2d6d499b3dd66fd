/*
 * Drives an account-and-password login screen. Text-change and focus-change handlers keep each
 * clear button visible only while its field has text (and, for the account, focus), and onResume
 * refills the account field from the saved user name. The login button runs localCheck and then
 * login. The asynchronous callback of login binds the returned session and starts
 * updateRemindConfig to copy reminder settings into settingPrefs. It also saves the account name
 * and routes to phone binding, profile completion or the success action, then finishes the host
 * activity. A failed login only hides the progress dialog and records a tracking event, leaving
 * the fields for another try.
 */
package com.belnevia.msc.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.PasswordRetrivedActivity_;
import com.belnevia.msc.activities.PhoneValidateBindActivity_;
import com.belnevia.msc.activities.RegisterActivity_;
import com.belnevia.msc.activities.RegisterEditDataActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.openapi.user.TRemindConf;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.SettingPrefs_;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.share.ShareManager;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 密码＋帐号登录方式
 */
@EFragment
public class PasswordLoginFragment extends BaseFragment{

    @ViewById
    EditText accountView;

    @ViewById
    EditText passwordView;

    @ViewById
    TextView textViewForgetPassword;

    @Inject
    private Session session;

    @Inject
    private TSessionService.AsyncIface sessionService;

    @Inject
    TUserConfService.AsyncIface userConfService;

    @App
    MscApplication mscApplication;

    /**
     * Supplies the saved user name for onResume and the domain code sent with login and with
     * installation registration; a successful login writes the account name back here.
     */
    @Pref
    DefaultPrefs_ defaultPrefs;

    /**
     * Overwritten with the server's reminder settings by updateRemindConfig after a successful
     * login.
     */
    @Pref
    SettingPrefs_ settingPrefs;

    @ViewById
    ImageView btnClearAccount;

    @ViewById
    ImageView btnClearPassword;
    
    @App
    MscApplication app;
    
    @Bean
    Visitor visitor;
    
    @Bean
    Visitor vistor;
    
    /**
     * Passed unchanged to the register screen in clickRegister.
     */
    @FragmentArg
    boolean blFromPtDetail;

    /**
     * Emptying the field also fires afterTextChangeOnEditPassword, which hides the button as well,
     * so both paths end in the same state.
     */
    @Click(R.id.btnClearPassword)
    void clearPassword() {
        passwordView.setText("");
        btnClearPassword.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.textViewForgetPassword)
    void clickForgetPw(){
        PasswordRetrivedActivity_.intent(getActivity()).start();
    }

    @Click(R.id.btnClearAccount)
    void btn_account_clear(){
        accountView.setText("");
        btnClearAccount.setVisibility(View.INVISIBLE);
    }

    @TextChange(R.id.passwordView)
    void afterTextChangeOnEditPassword(){
        if(passwordView.getText().toString().isEmpty()) {
            btnClearPassword.setVisibility(View.INVISIBLE);
        } else {
            btnClearPassword.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the password handler, a non-empty account shows its button only while the field has
     * focus, so the name filled in by onResume does not bring up a clear button on an unfocused
     * field; an empty field always hides it.
     */
    @TextChange(R.id.accountView)
    void afterTextChangeOnEditAccount(){
        if (accountView.getText().toString().isEmpty()) {
            btnClearAccount.setVisibility(View.INVISIBLE);
        } else {
            if (accountView.isFocused())
                btnClearAccount.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        
        // Only an empty field is filled, so text left in the field when the screen was paused is
        // kept; in an empty field the selection start is 0, so the saved name becomes the whole
        // text.
        if (accountView.getText().length() == 0) {
            accountView.getText().insert(accountView.getSelectionStart(),
                    defaultPrefs.userName().get());
        }
        // 默认将密码输入焦点打开，便于输入密码
        if (defaultPrefs.userName().get() != null && defaultPrefs.userName().get().length() > 0) {
            passwordView.requestFocus();
        }
    }

    /**
     * Losing focus always hides the button, so only the focused field can show one; gaining focus
     * shows it only if the field already has text.
     */
    @FocusChange(R.id.passwordView)
    void focusChangeOnEditPassword(View v, boolean hasFocus) {
        if (hasFocus) {
            if (passwordView.getText().toString().isEmpty()) {
                btnClearPassword.setVisibility(View.INVISIBLE);
            } else {
                btnClearPassword.setVisibility(View.VISIBLE);
            }
        } else {
            btnClearPassword.setVisibility(View.INVISIBLE);
        }
    }

    @FocusChange(R.id.accountView)
    void focusChangeOnEditAccount(View v, boolean hasFocus){
        if (hasFocus) {
            if (accountView.getText().toString().isEmpty()) {
                btnClearAccount.setVisibility(View.INVISIBLE);
            } else {
                btnClearAccount.setVisibility(View.VISIBLE);
            }
        } else {
            btnClearAccount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareManager.getInstance(getActivity()).setOnLoginListener(null);
    }

    @AfterViews
    void bindView() {
        // Underlines the forgot-password text so it reads as a link.
        textViewForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Runs the checks in a fixed order and shows only the first failure's toast: with both fields
     * empty only the empty-account message appears, and the network is checked only once both
     * fields have text. Returns true only when all three checks pass.
     */
    private boolean localCheck() {
        boolean pass = false;
        if (accountView.length() == 0) {
            ToastUtils.show(mscApplication, R.string.msc_hint_account_null);
            
        } else if (passwordView.length() == 0) {
            ToastUtils.show(mscApplication, R.string.msc_hint_password_null);
            
        } else if (!DeviceUtil.isNetworkAvailable(mscApplication)){
            ToastUtils.show(mscApplication, R.string.msc_hint_network_error);
            
        } else {
            pass = true;
        }
        return pass;
    }

    @Click(R.id.btnLogin)
    void clickLogin(){
        // A null login type is passed on to the session service as is.
        if (localCheck())
            login(null);
    }
    
    @Click(R.id.btnLoginRegiste)
    void clickRegister(){
        appTrackService.track("登录", "注册");
        RegisterActivity_.intent(getActivity()).blFromPtDetail(blFromPtDetail).startForResult(0);
    }

    /**
     * Shows a blocking progress dialog, then sends the field texts, the given type and the saved
     * domain code to the session service; the callback hides the dialog on both success and error.
     */
    private void login(final Short loginType) {
        
        ProgressUtils.showProgress(getActivity());
        sessionService.login(accountView.getText().toString(), passwordView.getText().toString(),
                loginType, defaultPrefs.domainCode().get(), new Callback<TSession>(){
                    @Override
                    public void onComplete(TSession tSession) {
                        ProgressUtils.hideProgress();
                        // The session is bound first because the reminder callback reads the user
                        // id from it and the visitor is handed the bound session.
                        session.bind(tSession);
                        updateRemindConfig();
                        visitor.bindSession(session);
                        List<String> datas = new ArrayList<String>();
                        // The account name is read again from the field at callback time, both for
                        // tracking and for saving.
                        datas.add(accountView.getText().toString());
                        datas.add("成功");
                        appTrackService.track("登录", "登录",datas);
                        //设置后台推送id
                        MscApplication.getInstance().setClientIdToPre(session.getUser().getId().toString());
                        CommonUtil.openClient(MscApplication.getInstance(),session.getToken(), session.getUser().getId().toString());
                        // Saved before the activity check below, so the name is stored even when
                        // the fragment has already been detached.
                        defaultPrefs.userName().put(accountView.getText().toString());
                        // The callback can arrive after the fragment has left its activity; then
                        // getActivity is null and no navigation or finish happens, though the
                        // session and preferences above are already updated.
                        if (getActivity() == null) {
                            return;
                        }
                        // Routing: a user with no mobile number goes to phone binding, marked as
                        // coming from login. A complete profile runs the visitor's success action
                        // and broadcasts a data-refresh action. Any other profile opens the
                        // profile editing screen. Every branch then finishes the host activity.
                        if (StringUtils.isEmpty(tSession.getUser().getMobile())) {
                            PhoneValidateBindActivity_.intent(getActivity()).isFromLogin(true).start();
                        } else {
                            if (tSession.getUser().isComplete() == true) {
                                vistor.actionLoginSucceed(getActivity(), true);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
                            } else {
                                RegisterEditDataActivity_.intent(getActivity()).start();
                            }
                        }
                        getActivity().finish();
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        // The progress dialog is hidden after the base handler runs, and the
                        // entered account and password stay in place for a retry.
                        ProgressUtils.hideProgress();
                        List<String> datas = new ArrayList<String>();
                        datas.add(accountView.getText().toString());
                        datas.add("失败");
                        appTrackService.track("登录", "登录",datas);
                    }
                });
    }

    /**
     * Runs alongside the rest of the success path. On completion it copies six on/off reminder
     * flags into settingPrefs. It then registers the installation with the user id, the fixed
     * "msc" value, the server's channels and the domain code. An error leaves settingPrefs
     * untouched.
     */
    private void updateRemindConfig() {
        userConfService.getRemindConf(new Callback<TRemindConf>(){
            @Override
            public void onComplete(TRemindConf result){
                settingPrefs.isCommentRemind().put(result.isComment());
                settingPrefs.isAtRemind().put(result.isAtMe());
                settingPrefs.isMsgRemind().put(result.isMsg());
                settingPrefs.isConvRemind().put(result.isConv());
                settingPrefs.isSound().put(result.isSound());
                settingPrefs.isVibrate().put(result.isVibrate());
                // Quiet hours are written only when the server sends a night pair, with the key as
                // start and the value as end; otherwise the previously stored times stay.
                if (result.getNight() != null) {
                    settingPrefs.quietStartTime().put(result.getNight().getKey());
                    settingPrefs.quietEndTime().put(result.getNight().getValue());
                }
                //avos  registe
                CommonUtil.initAVInstallation(String.valueOf(session.getUserId()),"msc" ,result.getChannels(),defaultPrefs.domainCode().get());
            }
            
            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

}
