/*
 * Implements the withdraw screen: it fetches the user's pay account, shows limits and the bound
 * WeChat or Alipay account, validates the entered amount and SMS code, then requests a withdrawal.
 * The `account` field, filled asynchronously in `afterViews` and replaced by `refreshAccount`, is
 * read by every display refresh and validation step. The radio handlers choose the channel through
 * `refreshUiState`, which also sets `channel` for `withDraw`. `btn_save` either withdraws directly
 * or opens a confirm dialog whose positive button, routed through `onClickDialogPositiveButton`,
 * calls `withDraw`. Money from the account is in hundredths of the whole unit the user types, so
 * input is multiplied by 100.
 */
package com.belnevia.msc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.pay.TTChannel;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.IDCard;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * 提现界面
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.act_withdraw)
public class WithDrawActivity extends BaseActivity implements PhoneValidateView.OnRetrivedPhoneListener {

    @ViewById(R.id.act_withdraw_phoneValidateView_security)
    PhoneValidateView securityCodeView;
    @ViewById(R.id.act_withdraw_tv_accountName)
    TextView tvAccountName;
    @ViewById(R.id.act_withdraw_et_idNum)
    TextView etIdNum;
    @ViewById(R.id.act_withdraw_et_amount)
    EditText et_withdraw_amout;
    @ViewById(R.id.act_withdraw_rb_wxpay)
    RadioButton rbWx;
    @ViewById(R.id.act_withdraw_rb_aliPay)
    RadioButton rbAli;
    @ViewById(R.id.act_withdraw_rl_bindAccount)
    RelativeLayout rlBindAccount;
    @ViewById(R.id.act_withdraw_tv_tips)
    TextView tv_withdraw_tips;
    @ViewById(R.id.act_withdraw_rg_withdrawWay)
    RadioGroup rgWithDrawWay;
    @ViewById(R.id.act_withdraw_tv_bindAccount)
    TextView tvAccountLabel;

    /**
     * Source of the logged-in user's mobile number handed to the verification-code view.
     */
    @Inject
    private Session session;
    @Inject
    TPayService.AsyncIface payService;

    /**
     * Populated by the `getAccount` callback; balance and withdraw limits are in hundredths, and
     * the pay-name getters decide whether a channel is bound.
     */
    TAccount account;
    /**
     * Set only by `refreshUiState` and sent as the target channel of the withdraw request.
     */
    TTChannel channel;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.act_paymentlist_tv_withdraw);
    }

    @AfterViews
    void afterViews() {
        // Checking WeChat before the account arrives makes the first `refreshUiState` show the
        // WeChat texts by default.
        rbWx.setChecked(true);
        securityCodeView.setOnRetrivedPhoneListener(this);
        // Both `bindAccount` and `refreshUiState` read the `account` field set here, so they run
        // inside the callback rather than right after the request.
        payService.getAccount(new Callback<TAccount>() {
            @Override
            public void onComplete(TAccount result) {
                account = result;
                bindAccount();
                refreshUiState();
            }
        });
    }

    /**
     * Each handler unchecks the other button itself and ignores the unchecked event, so one switch
     * triggers one `refreshUiState`.
     */
    @CheckedChange({R.id.act_withdraw_rb_wxpay})
    void rbWx(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            rbAli.setChecked(false);
            refreshUiState();
        }
    }

    @CheckedChange({R.id.act_withdraw_rb_aliPay})
    void rbAli(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            rbWx.setChecked(false);
            refreshUiState();
        }
    }

    /**
     * Copies the checked channel's tips, label, bound name and hint into the views and records the
     * matching `TTChannel`.
     */
    private void refreshUiState() {
        if (rbWx.isChecked()) {
            tv_withdraw_tips.setText(account.getWeixinWdDesc());
            tvAccountLabel.setText("微信账号");
            tvAccountName.setText(account.getWeixinName());
            tvAccountName.setHint("设置微信账号");
            channel = TTChannel.WEIXIN;
        } else {
            tv_withdraw_tips.setText(account.getAlipayWdDesc());
            tvAccountLabel.setText("支付宝账号");
            tvAccountName.setText(account.getAlipayName());
            tvAccountName.setHint("设置支付宝账号");
            channel = TTChannel.ALIPAY;
        }
    }

    /**
     * Builds the amount hint from whole units; integer division truncates, e.g. balance 12345 →
     * 123 and min 1000 → 10, max 50000 → 500, so 10 < 123 < 500 picks the "can" text with 10 and
     * 123. Balance 1099 gives 10 == 10, the "few" text.
     */
    private void bindAccount() {
        String hint = "";
        int balance = account.getBalance() / 100;
        if (balance < account.getWithdrawMin() / 100) {
            hint = getResources().getString(R.string.common_tv_msg_withdaw_fail, account.getWithdrawMin() / 100);
        } else if (balance == account.getWithdrawMin() / 100) {
            hint = getResources().getString(R.string.act_withdraw_tip_fordraw_few, account.getWithdrawMin() / 100);
        } else if ((account.getWithdrawMin() / 100 < balance) && (balance < account.getWithdrawMax() / 100)) {
            hint = getResources().getString(R.string.act_withdraw_tip_fordraw_can, account.getWithdrawMin() / 100, balance);
        } else if (balance >= account.getWithdrawMax() / 100) {
            hint = getResources().getString(R.string.act_withdraw_tip_fordraw_can, account.getWithdrawMin() / 100, account.getWithdrawMax() / 100);
        }

        // The ID number comes from the account and is shown in a non-editable view, changed only
        // through `clickIdNum`.
        etIdNum.setText(account.getIdNo());
        et_withdraw_amout.setHint(hint);
    }

    @Override
    public String getRetrivedPhone() {
        return session.getSession().getUser().getMobile();
    }

    @Override
    public boolean isRegister() {
        return false;
    }

    /**
     * Puts the received verification code into the code view.
     */
    @Override
    protected void handleVerifyCode(String response) {
        securityCodeView.setVerifyCode(response);
    }

    // 验证并提现
    @Click({R.id.act_withdraw_tv_save})
    void btn_save() {
        // Checks run in order and only the first failure is toasted: empty amount, amount over
        // balance, over max, under min, empty code, unbound channel, Alipay fee confirm, invalid
        // ID. E.g. input 30 becomes 3000 and is compared against balance and limits in hundredths.
        int max = account.getWithdrawMax();
        int min = account.getWithdrawMin();
        // 检验提现的合法性
        if (et_withdraw_amout.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.act_withdraw_input_amout));
        } else if (Integer.parseInt(et_withdraw_amout.getText().toString()) * 100 > account.getBalance()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.act_withdraw_input_amout_overStep));
        } else if (Integer.parseInt(et_withdraw_amout.getText().toString()) * 100 > max) {
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.act_withdraw_tip_fordraw_can, account.getWithdrawMin() / 100, account.getWithdrawMax() / 100));
        } else if (Integer.parseInt(et_withdraw_amout.getText().toString()) * 100 < min) {
            ToastUtils.show(getApplicationContext(), getResources().getString(R.string.act_withdraw_tip_fordraw_can, account.getWithdrawMin() / 100, account.getWithdrawMax() / 100));
        } else if (securityCodeView.getPhoneValidateText().isEmpty()) {
            ToastUtils.show(getApplicationContext(), R.string.toast_set_phonecode);
        } else if (rbWx.isChecked() && StringUtils.isEmpty(account.getWeixinName())) {
            ToastUtils.show(getApplicationContext(), "请先绑定微信账号");
        } else if (rbAli.isChecked() && StringUtils.isEmpty(account.getAlipayName())) {
            ToastUtils.show(getApplicationContext(), "请先绑定支付宝账号");
        } else if (rbAli.isChecked() && IDCard.isIdValided(etIdNum.getText().toString()) && (Integer.parseInt(et_withdraw_amout.getText().toString()) * 100 < Integer.parseInt(account.getAttrs().get("alipayFeeLimit")))) {
            // Reached only with Alipay and a valid ID when the amount is below the
            // `alipayFeeLimit` attribute; e.g. input 50 → 5000 < 10000 shows `alipayFeeAlert` and
            // waits for the confirm button instead of withdrawing.
            showSncStyleDialog(CONFIRM_WITHDRAW, account.getAttrs().get("alipayFeeAlert"), R.string.common_withdraw, R.string.common_cancel);
        } else if (!IDCard.isIdValided(etIdNum.getText().toString())) {
            // Runs for either channel, so WeChat withdrawals also require a valid ID number.
            ToastUtils.show(getApplicationContext(), "为保障提现安全，请填写正确的身份照号码");
        } else {
            withDraw();
        }
    }

    /**
     * Shows a progress dialog that stays up on success until `jumpToPaymentList` hides it; the
     * error path hides it itself.
     */
    private void withDraw() {
        DialogUtil.showProgressDialog(this);
        payService.withdraw(Integer.parseInt(et_withdraw_amout.getText().toString()) * 100, securityCodeView.getPhoneValidateText(), channel, new Callback<String>() {

            @Override
            public void onComplete(String result) {
                // Local broadcast so other in-app receivers of "update_all" can reload after the
                // balance changes.
                LocalBroadcastManager.getInstance(WithDrawActivity.this).sendBroadcast(new Intent("update_all"));
                ToastUtils.show(getApplicationContext(), getString(R.string.common_msg_withdraw_success));
                jumpToPaymentList();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                DialogUtil.hideProgressDialog();
                // Only this error code opens the real-name auth prompt; other errors are left to
                // the base callback handling.
                if (ex.getCode() == 223) {
                    showSncStyleDialog(AUTH, "为保障提现安全，请先进行实名认证", R.string.common_auth, R.string.common_cancel);
                }
            }
        });
    }


    /**
     * Request codes handed to `showSncStyleDialog` and received back in
     * `onClickDialogPositiveButton`.
     */
    private static final int AUTH = 2;
    private static final int CONFIRM_WITHDRAW = 1;

    @Override
    protected void onClickDialogPositiveButton(int requestCode) {
        switch (requestCode) {
            case AUTH:
                RealNameAuthActivity_.intent(this).start();
                break;
            case CONFIRM_WITHDRAW:
                // The confirm dialog only appears after `btn_save` checks have passed, so this
                // path withdraws without rechecking.
                withDraw();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the progress dialog from `withDraw`, opens the payment details and finishes, so back
     * does not return here.
     */
    void jumpToPaymentList() {
        DialogUtil.hideProgressDialog();
        PaymentDetailActivity_.intent(this).start();
        finish();
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Unsaved input (an amount or a code) makes back ask for confirmation instead of leaving
        // immediately.
        if (checkModified()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * show dialog before exit
     */
    private void showExitDialog() {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setMessage(R.string.common_quit_withoutsave)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * check whether some field modifed
     */
    private boolean checkModified() {
        return (et_withdraw_amout.getText().length() > 0 || securityCodeView.getPhoneValidateText().length() > 0);
    }

    /**
     * Opens the bind screen for the checked channel, passing the current account.
     */
    @Click({R.id.act_withdraw_rl_bindAccount})
    void rlBindAccount() {
        if (rbAli.isChecked()) {
            BindAliPayActivity_.intent(this).account(account).start();
        } else {
            BindWxPayActivity_.intent(this).account(account).start();
        }
    }

    /**
     * Replaces the account with the "Account" extra and redraws the channel texts; the amount hint
     * from `bindAccount` is not rebuilt.
     */
    void refreshAccount(Intent intent) {
        account = (TAccount) intent.getSerializableExtra("Account");
        refreshUiState();
    }

    /**
     * Request code linking the ID editor launch to `editIDNoResult`.
     */
    private static final int BIND_ALIPAY = 1;

    @Click({R.id.act_withdraw_et_idNum})
    void clickIdNum() {
        UserInfoInputActivity_.intent(this).content(etIdNum.getText().toString()).titleName("身份证号").editType(UserInfoInputActivity.EDIT_TYPE.ID_NO).startForResult(BIND_ALIPAY);
    }

    @OnActivityResult(BIND_ALIPAY)
    void editIDNoResult(int resultCode, Intent data) {
        // Cancelled edits leave the shown ID unchanged; only `RESULT_OK` reads the "id_no" extra.
        if (resultCode == RESULT_OK) {
            String idNo = data.getStringExtra("id_no");
            etIdNum.setText(idNo);
        }
    }

}
