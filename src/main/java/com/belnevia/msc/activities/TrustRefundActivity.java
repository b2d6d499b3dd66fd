/*
 * Shows the user's guarantee account amount and lets them refund it. trustValue is held in
 * hundredths and shown with two decimals, while the refund description is read from the account's
 * attributes. Confirming calls the refund service; on success it broadcasts update_account
 * locally, toasts the returned reference and closes.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

public class TrustRefundActivity extends BaseActivity {

    @Inject
    TPayService.AsyncIface payService;

    TextView tvTrustValue;

    TextView tvRefundDesc;

    /**
     * Amount in hundredths of the displayed unit; must be set before afterViews runs.
     */
    int trustValue;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.trust_refund_title);
    }

    void afterViews() {
        // Dividing by 100.0F yields a float, so 12345 is shown as 123.45; integer division would
        // drop the fraction.
        float fValue = trustValue / 100.0F;
        tvTrustValue.setText(String.format("%.2f", fValue));

        // 读取保障账户信息
        payService.getAccount(new Callback<TAccount>() {
            @Override
            public void onComplete(TAccount tAccount) {
                // If the attribute is absent the label receives null and shows no text.
                String refundDesc = tAccount.getAttrs().get("trustRefundDesc");

                tvRefundDesc.setText(refundDesc);
            }
        });
    }

    void btnSureUpdate() {
        ProgressUtils.showProgress(this);
        // The progress is hidden on both outcomes; after an error the screen stays open so the
        // user can try again.
        payService.refund(new Callback<String>() {
            @Override
            public void onComplete(String refNo) {
                ProgressUtils.hideProgress();
                // The broadcast is sent before finish so receivers of update_account can reload
                // the account.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_account"));
                ToastUtils.show(getApplicationContext(), refNo);
                finish();
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
                ProgressUtils.hideProgress();
            }
        });
    }
}
