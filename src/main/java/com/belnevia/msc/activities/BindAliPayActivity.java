/*
 * Lets the user enter or edit an Alipay account and holder name, check them, and save them through
 * the pay service. After the views are bound, the account is used as already set or fetched from
 * the service, and initData fills the fields and keeps a deep copy as the baseline. Text and focus
 * handlers show each field's clear icon only while that field is focused and non-empty. Saving
 * validates the fields, copies them into the account, calls updateAccount, and on success
 * broadcasts and returns the result. Leaving with unsaved changes asks for confirmation, decided
 * by comparing the fields with the baseline.
 */
package com.belnevia.msc.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.rits.cloning.Cloner;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.utils.MTACustomTrackUtil;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.StringStyleCheck;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

/**
 * 绑定支付宝账号
 */
@EActivity(R.layout.activity_bind_alipay)
public class BindAliPayActivity extends BaseActivity {
    @Inject
    TPayService.AsyncIface payService;

    @ViewById
    EditText et_account;
    @ViewById
    EditText et_alipay_name;
    @ViewById
    ImageView et_account_clear;
    @ViewById
    ImageView et_alipay_name_clear;

    /**
     * Working account, either set before afterViews or loaded from the service; collectData writes
     * the field values into it.
     */
    TAccount account;

    /**
     * Baseline copy taken in initData before any edit; it stays null until data has loaded, and
     * then checkModified reports no change.
     */
    private TAccount accountOri;

    @AfterViews
    void afterViews() {
        if (account != null) {
            initData();
        } else {
            //重新从服务端拉取一份数据
            payService.getAccount(new Callback<TAccount>() {
                @Override
                public void onComplete(TAccount result) {
                    account=result;
                    initData();
                }
            });
        }
    }

    private void initData() {
        Cloner cloner=new Cloner();
        // A deep clone is needed because collectData later writes into account; with a shared
        // reference the baseline would change too and checkModified would always find them equal.
        accountOri=cloner.deepClone(account);

        if (!StringUtils.isEmpty(account.getAlipayAccount())) {
            et_account.setText(account.getAlipayAccount());
            // Puts the cursor after the existing text.
            et_account.setSelection(account.getAlipayAccount().length());
        }
        // The name is set unconditionally; TextView shows null as empty text.
        et_alipay_name.setText(account.getAlipayName());
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.alipay_bind_title));
    }

    @TextChange({R.id.et_account})
    void accountEditTextChange() {
        // An empty field hides the icon; a non-empty field shows it only while focused, so text
        // set by code on an unfocused field leaves the icon as it was.
        if (et_account.getText().toString().isEmpty()) {
            et_account_clear.setVisibility(View.INVISIBLE);
        } else if (et_account.isFocused()) {
            et_account_clear.setVisibility(View.VISIBLE);
        }
    }

    @TextChange({R.id.et_alipay_name})
    void nameEditTextChange() {
        if (et_alipay_name.getText().toString().isEmpty()) {
            et_alipay_name_clear.setVisibility(View.INVISIBLE);
        } else if (et_alipay_name.isFocused()) {
            et_alipay_name_clear.setVisibility(View.VISIBLE);
        }
    }

    @FocusChange({R.id.et_account})
    void focusChangeOnAccount(View view, boolean hasFocus) {
        if (hasFocus) {
            if (et_account.getText().toString().isEmpty()) {
                et_account_clear.setVisibility(View.INVISIBLE);
            } else {
                et_account_clear.setVisibility(View.VISIBLE);
            }
        } else {
            // Losing focus always hides the icon, whatever the text.
            et_account_clear.setVisibility(View.INVISIBLE);
        }
    }

    @FocusChange({R.id.et_alipay_name})
    void focusChangeOnName(View view, boolean hasFocus) {
        if (hasFocus) {
            if (et_alipay_name.getText().toString().isEmpty()) {
                et_alipay_name_clear.setVisibility(View.INVISIBLE);
            } else {
                et_alipay_name_clear.setVisibility(View.VISIBLE);
            }
        } else {
            et_alipay_name_clear.setVisibility(View.INVISIBLE);
        }
    }

    @Click(R.id.et_account_clear)
    void accountClearClick() {
        et_account.setText("");
        et_account_clear.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.et_alipay_name_clear)
    void nameClearClick() {
        et_alipay_name.setText("");
        et_alipay_name_clear.setVisibility(View.INVISIBLE);
    }

    private boolean checkData() {
        boolean isValid = false;
        if (et_account.getText().toString().length() == 0) {
            ToastUtils.show(BindAliPayActivity.this, getString(R.string.alipay_account_empty));
        } else if (!StringStyleCheck.checkStringStyle(et_account.getText().toString(), "^(1\\d{10})$") &&
                !StringStyleCheck.checkStringStyle(et_account.getText().toString(), "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$")) {
            ToastUtils.show(BindAliPayActivity.this, getString(R.string.alipay_account_invalid));
        } else if (et_alipay_name.getText().toString().trim().length() == 0) {
            ToastUtils.show(BindAliPayActivity.this, getString(R.string.alipay_name_empty));
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void collectData() {
        // Copies the raw text, untrimmed, into account; checkModified relies on this too.
        account.setAlipayAccount(et_account.getText().toString());
        account.setAlipayName(et_alipay_name.getText().toString());
    }

    @Click
    void btn_save() {
        // Tracked before validation, so every tap is counted, including invalid ones.
        MTACustomTrackUtil.trackButtonClick(BindAliPayActivity.this, "wallet_bind_click");
        if (checkData()) {
            collectData();
            DialogUtil.showProgressDialog(BindAliPayActivity.this);
            payService.updateAccount(account, new Callback<TAccount>() {
                @Override
                public void onComplete(TAccount result) {
                    DialogUtil.hideProgressDialog();
                    ToastUtils.show(getApplicationContext(), getString(R.string.save_done));
                    Intent intent = new Intent();
                    intent.setAction("update_account");
                    // The same intent serves as the "update_account" local broadcast and as the
                    // activity result, both carrying the saved account.
                    intent.putExtra("Account", result);
                    LocalBroadcastManager.getInstance(BindAliPayActivity.this).sendBroadcast(intent);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(AppException ex) {
                    super.onError(ex);
                    // On error the progress dialog is hidden and the activity stays open, so the
                    // user can retry.
                    DialogUtil.hideProgressDialog();
                }
            });
        }
    }

    @Override
    public void onLeftActionChanged() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only when the fields differ from the baseline; otherwise it leaves
        // normally.
        if (checkModified()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        CustomDialog dialog = new CustomDialog.Builder(BindAliPayActivity.this).setMessage(R.string.alipay_bind_exit_confirm).setPositiveButton(R.string.confirm_common, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming closes the screen without saving.
                finish();
            }
        }).setNegativeButton(R.string.cancel_common, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    private boolean checkModified() {
        if (accountOri == null) {
            return false;
        }
        // Writes the current fields into account as a side effect before comparing; a later save
        // collects them again anyway.
        collectData();
        if (equals(account, accountOri)) {
            return false;
        }
        return true;
    }

    /**
     * A null value is treated as "", since an empty field reads back as "".
     */
    private boolean equals(TAccount account, TAccount accountOri) {
        // Calls the two-argument overload below, not Object.equals. A null and "" compare equal
        // here, e.g. a baseline name of null against an empty field.
        if (StringUtils.equals(StringUtils.defaultString(account.getAlipayAccount()),StringUtils.defaultString(accountOri.getAlipayAccount())) &&
                StringUtils.equals(StringUtils.defaultString(account.getAlipayName()),StringUtils.defaultString(accountOri.getAlipayName()))){
            return true;
        }
        return false;
    }
}
