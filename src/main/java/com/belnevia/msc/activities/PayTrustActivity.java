/*
 * Lets the user pay a trust amount from the account balance (TXBB) or through the ALIPAY or WEIXIN
 * channel. afterViews fetches the account, and bindView then shows the amount and decides whether
 * the balance can cover it. The check-change handlers keep at most one box checked and record the
 * chosen channel. btnSureUpdate charges through the pay service: a balance charge finishes at
 * once, and any other channel hands the returned charge payload to another activity whose outcome
 * comes back through onPayResult.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.pay.TAType;
import com.belnevia.msc.openapi.pay.TAccount;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.pay.TTChannel;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

public class PayTrustActivity extends BaseActivity {

	CheckBox cbAliPay;

	ImageView ivAliPay;

	TextView tvAliPayTitle;
	
	Button btnSureUpdate;

	TextView tvTxbbValue;

	ImageView ivTxbb;

	ImageView ivWxPay;
	
	TextView tvTxbbPayTitle;

	RelativeLayout rlAliPay;

	RelativeLayout rlWxPay;

	TextView tvTrustValue;

	CheckBox cbTxbbPay;

	RelativeLayout rlTxbbPay;

	CheckBox cbWxPay;

	TextView tvWxPayTitle;

	int qa_color_2b2b2b;
	int qa_color_9c9c9c;
	int qa_color_686868;

	@Inject
	TPayService.AsyncIface payService;
	
	TAccount account;
	/**
	 * Amount in hundredths of the displayed unit; bindView sets it and charge receives it
	 * unchanged.
	 */
	private int chargeValue;
	
	/**
	 * Holds the channel of the box checked last; it is null until a box is checked, and unchecking
	 * a box does not clear it.
	 */
	private TTChannel channel;
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.pay_trust_title);
	}
	
	void afterViews(){
		payService.getAccount(new Callback<TAccount>() {

			@Override
			public void onComplete(TAccount result) {
				account = result;
				bindView();
				
			}
			
		});
	}
	
	private void bindView(){
		// The default of 2000 applies unless the "trust_amount" attribute is non-empty; a
		// non-numeric attribute makes parseInt throw.
		chargeValue = 2000;
		if(!StringUtils.isEmpty(account.getAttrs().get("trust_amount"))){
			String value = (String) account.getAttrs().get("trust_amount");
			chargeValue = Integer.parseInt(value);
		}
		// Example: 2000 becomes 20.0 and is shown as "20.00".
		float src = chargeValue / 100f;
		tvTrustValue.setText(String.format("%.2f", src));
		// When the balance is below the amount, the balance row is disabled and cbAliPay is
		// checked; its listener then sets channel to ALIPAY without a tap.
		if (account.getBalance().intValue() < chargeValue) {
			tvTxbbValue.setText("余额不足");
			tvTxbbValue.setTextColor(qa_color_9c9c9c);
			tvTxbbPayTitle.setTextColor(qa_color_9c9c9c);
			// Click listeners are attached before this runs, so they do not undo
			// setClickable(false).
			rlTxbbPay.setClickable(false);
			cbTxbbPay.setEnabled(false);
			cbAliPay.setChecked(true);
		} else {
			float balance = account.getBalance().intValue() / 100f;
			tvTxbbValue.setText("余额"+String.format("%.2f", balance)+"元");
			tvTxbbValue.setTextColor(qa_color_686868);
			tvTxbbPayTitle.setTextColor(qa_color_2b2b2b);
			rlTxbbPay.setClickable(true);
			cbTxbbPay.setEnabled(true);
			// Checking this box fires txbbCheckChange, which makes TXBB the default channel.
			cbTxbbPay.setChecked(true);
		}
	}

	void rlAliPay() {
		if (cbAliPay.isChecked()) {
			cbAliPay.setChecked(false);
		} else {
			cbAliPay.setChecked(true);
		}
	}
	
	void rlWxPay(){
		if(cbWxPay.isChecked()){
			cbWxPay.setChecked(false);
		}else{
			cbWxPay.setChecked(true);
		}
	}
	
	void rlTxbbPay(){
		if(cbTxbbPay.isChecked()){
			cbTxbbPay.setChecked(false);
		}else{
			cbTxbbPay.setChecked(true);
		}
	}
	
	/**
	 * Unchecking the other two boxes fires their handlers with false, which do nothing.
	 */
	void aliCheckChange(CompoundButton buttonView, boolean isChecked){
		if(isChecked){
			cbWxPay.setChecked(false);
			cbTxbbPay.setChecked(false);
			channel = TTChannel.ALIPAY;
		}
	}
	
	void wXCheckChange(CompoundButton buttonView, boolean isChecked){
		if(isChecked){
			cbAliPay.setChecked(false);
			cbTxbbPay.setChecked(false);
			channel = TTChannel.WEIXIN;
		}
	}
	
	void txbbCheckChange(CompoundButton buttonView, boolean isChecked){
		if(isChecked){
			cbAliPay.setChecked(false);
			cbWxPay.setChecked(false);
			channel = TTChannel.TXBB;
		}
	}

	void btnSureUpdate(){
		if(channel == null){
			ToastUtils.show(getApplicationContext(), "请选择支付方式");
		}else{
			payService.charge(chargeValue, channel, TAType.TRUST, new Callback<TNPair>() {

				@Override
				public void onComplete(TNPair result) {
					// A balance charge needs no further step, so success is shown,
					// "update_account" is broadcast so the account is reloaded elsewhere, and the
					// screen closes.
					if(channel == TTChannel.TXBB){
						PayResultActivity_.intent(PayTrustActivity.this).blSuccess(true).start();
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_account"));
						finish();
					}else{
						Intent intent = new Intent();
						String packageName = getPackageName();
						// The entry activity is looked up in this app's own package; request code
						// 1 is what routes its result to onPayResult.
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result.getValue());
						startActivityForResult(intent, 1);
					}
					
				}
			});
		}
	}
	
	void onPayResult(int resultCode, Intent data){
		// Only RESULT_OK is handled, and matching ignores case; a result other than success, fail
		// or invalid leaves the screen open.
		if (resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg");
			if ("success".equalsIgnoreCase(result)) {
				PayResultActivity_.intent(this).blSuccess(true).start();
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("update_account"));
				finish();
			} else if ("fail".equalsIgnoreCase(result)) {
				PayResultActivity_.intent(this).blSuccess(false).start();
				finish();
			} else if ("invalid".equalsIgnoreCase(result)) {
				if ("wx_app_not_installed".equalsIgnoreCase(errorMsg)) {
					ToastUtils.show(getApplicationContext(), "没有检测到您安装了微信客户端，无法通过微信支付");
				}
			}
		}
	}
	
}
