/*
 * Binds or unbinds a WeChat account for payouts. The account must be set before afterViews, and
 * refreshUIState switches the screen between unbound (save label, disabled-look background,
 * nickname row hidden) and bound (unbind label, nickname shown). Binding takes two steps: the real
 * name is saved with updateAccount, then a WeChat login is started through ShareManager, and the
 * login's onComplete sends the token to bindWeixin. Unbinding clears the nickname and saves the
 * account. A successful bind or unbind replaces the account with the server result and sends it as
 * an "update_account" local broadcast.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.Credential;
import com.belnevia.share.ShareManager;
import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 绑定微信账号
 */
@EActivity(R.layout.activity_bind_wx)
public class BindWxPayActivity extends BaseActivity implements OnLoginListener {
    @Inject
    TPayService.AsyncIface payService;

    @ViewById
    TextView tvNickName;
    @ViewById
    EditText tvRealName;
    @ViewById
    TextView tvRealNameLabel;
    @ViewById
    TextView tvNickNameLabel;
    @ViewById
    RelativeLayout rlRealName;
    @ViewById
    RelativeLayout rlNickName;
    @ViewById
    Button btnSave;

    /**
     * Must be non-null when afterViews runs; each successful service call replaces it with the
     * returned account.
     */
    TAccount account;

    /**
     * Makes onComplete send only one bindWeixin request per login; it is reset to false each time
     * a login is started.
     */
    private boolean blWxLogined = false;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.wx_bind_title);
    }

    @AfterViews
    void afterViews() {
        tvRealName.setText(account.getWeixinRealName());
        // Puts the cursor after the existing real name.
        if (!StringUtils.isEmpty(account.getWeixinRealName())) {
            tvRealName.setSelection(account.getWeixinRealName().length());
        }
        refreshUIState();
    }

    private void refreshUIState() {
        tvNickName.setText(account.getWeixinName());
        // An empty WeChat name means unbound. The background only changes the look; the button
        // stays clickable and its click starts binding.
        if (StringUtils.isEmpty(account.getWeixinName())) {
            btnSave.setText(R.string.wx_bind_save);
            btnSave.setBackgroundResource(R.drawable.btn_disabled_bg);
            rlNickName.setVisibility(View.GONE);
        } else {
            rlNickName.setVisibility(View.VISIBLE);
            btnSave.setText(R.string.wx_bind_unbind);
            btnSave.setBackgroundResource(R.drawable.btn_unbind_bg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is set in onCreate and cleared in onDestroy, so ShareManager stops calling
        // back into this activity once it is destroyed.
        ShareManager.getInstance(this).setOnLoginListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareManager.getInstance(this).setOnLoginListener(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the login flow started by ShareManager can receive its result.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void btnSave() {
        // The bound state, taken from the WeChat name, decides whether the tap binds or unbinds.
        if (StringUtils.isEmpty(account.getWeixinName())) {//未绑定
            if (StringUtils.isEmpty(tvRealName.getText().toString())) {
                ToastUtils.show(getApplicationContext(), "请输入微信实名");
            } else {
                // A new TAccount carrying only the real name is sent, and account is replaced with
                // the server's reply.
                TAccount lAccount = new TAccount();
                lAccount.setWeixinRealName(tvRealName.getText().toString());
                payService.updateAccount(lAccount, new Callback<TAccount>() {
                    @Override
                    public void onComplete(TAccount result) {
                        LogUtil.d("Msc", "更新成功，跳转微信绑定");
                        account=result;
                        blWxLogined=false;
                        // Starts the third-party login; its outcome arrives in onComplete, onError
                        // or onCancel below.
                        ShareManager.getInstance(BindWxPayActivity.this).login(2, BindWxPayActivity.this);
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        LogUtil.d("Msc", "更新失败");
                    }
                });
            }
        } else {//解绑微信
            // The old name is kept so that onError can put it back and the account matches what
            // the server still holds.
            final String lWeixinName = account.getWeixinName();
            account.setWeixinName("");
            ProgressUtils.showProgress(BindWxPayActivity.this);
            payService.updateAccount(account, new Callback<TAccount>() {
                @Override
                public void onComplete(TAccount result) {
                    ProgressUtils.hideProgress();
                    account=result;

                    broadcastAccount();

                    refreshUIState();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    account.setWeixinName(lWeixinName);
                    ProgressUtils.hideProgress();
                }
            });

        }

    }

    @Override
    public void onComplete(ThirdParty thirdParty, Credential credential) {
        LogUtil.d("Msc", "complete");
        // Only the first completion after a login started by btnSave sends the token.
        if (!blWxLogined) {
            ProgressUtils.showProgress(BindWxPayActivity.this);
            LogUtil.d("Msc", "weixin token received");
            payService.bindWeixin(credential.getWeiXinToken(), new Callback<TAccount>() {
                @Override
                public void onComplete(TAccount result) {
                    ProgressUtils.hideProgress();
                    account=result;

                    refreshUIState();

                    broadcastAccount();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    ProgressUtils.hideProgress();
                }
            });

            // Set right after the request is sent, not when the reply arrives, so a repeated
            // callback while the request is in flight is ignored; it is not cleared on error, so a
            // retry must go through btnSave again.
            blWxLogined = true;
        }

    }

    private void broadcastAccount() {
        Intent intent = new Intent("update_account");
        intent.putExtra("Account", account);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onError(ThirdParty thirdParty, String error) {
        // Login errors are only logged, and onCancel does nothing; in both cases the real name
        // saved before the login stays saved.
        LogUtil.d("Msc", "error: " + error);
    }

    @Override
    public void onCancel(ThirdParty thirdParty) {

    }
}
