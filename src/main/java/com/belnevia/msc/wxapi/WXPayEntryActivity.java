package com.belnevia.msc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pingplusplus.android.PaymentActivity;

/**
 * The app's pay entry: hands the charge it is started with to the payment screen and gives the
 * payment's answer (RESULT_OK with "pay_result" and "error_msg") back to its caller unchanged.
 */
public class WXPayEntryActivity extends Activity {

    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.putExtra(PaymentActivity.EXTRA_CHARGE,
                    getIntent().getStringExtra(PaymentActivity.EXTRA_CHARGE));
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAYMENT) {
            setResult(resultCode, data);
            finish();
        }
    }
}
