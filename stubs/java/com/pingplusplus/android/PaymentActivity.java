// Stand-in for Ping++'s PaymentActivity: payment is not available here, so every charge answers "fail" (unpaid).
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the charge in EXTRA_CHARGE and finishes at once with RESULT_OK and pay_result "fail": the
 * payment was not made, and no user cancelled it ("cancel" is the library's answer to that). "invalid"
 * when no charge came. Only a test in this package may make it answer "success".
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    static boolean paidForTests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent result = new Intent();
        if (charge == null || charge.isEmpty()) {
            result.putExtra("pay_result", "invalid");
            result.putExtra("error_msg", "invalid_charge");
        } else {
            result.putExtra("pay_result", paidForTests ? "success" : "fail");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
