/*
 * Shows one transaction passed in as tTransaction: its signed amount, status, title, optional
 * body, id, type and time. Tapping the title opens its URL through LauncherHandler when a URL is
 * set.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.core.util.PayUtils;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.pay.TTransaction;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;

public class PaymentInfoActivity extends BaseActivity {

	TTransaction tTransaction;
	TextView tvAmount;
	TextView tvStats;
	TextView tvLink;
	TextView tvTradeContent;
	TextView tvTradeNo;
	TextView tvTradeType;
	TextView tvTradeTimeStamp;
	RelativeLayout rlTradeContent;
	
	int color_amount_positive;
	int color_amount_negative;
	
	LauncherHandler launchHandler;
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.payment_detail_title);
	}
	
	void afterViews(){
		// The amount is read with a default of 0 and shown in hundredths: 1250 shows "+12.50" in
		// the positive color, while -300 shows "-3.00" and 0 shows "0.00", both in the negative
		// color.
		int amount = NumUtils.defaultInteger(tTransaction.getAmount(), 0);
		float src = amount / 100f;
		if(src > 0f){
			tvAmount.setText("+" + String.format("%.2f", src));
			tvAmount.setTextColor(color_amount_positive);
		}else{
			tvAmount.setText(String.format("%.2f", src));
			tvAmount.setTextColor(color_amount_negative);
		}
		tvStats.setText(PayUtils.getStatusName(tTransaction.getStatus()));
		tvLink.setText(tTransaction.getTitle());
		// The content row is hidden whenever the body is empty.
		if(StringUtils.isEmpty(tTransaction.getBody())){
			rlTradeContent.setVisibility(View.GONE);
		}else{
			rlTradeContent.setVisibility(View.VISIBLE);
			tvTradeContent.setText(tTransaction.getBody());
		}
		tvTradeNo.setText(String.valueOf(tTransaction.getId()));
		tvTradeType.setText(PayUtils.getTypeName(tTransaction.getType()));
		tvTradeTimeStamp.setText(TimeUtility.formatTime(tTransaction.getDate(), "MM.dd HH:mm"));
		// The arrow appears only when a URL exists, which matches the only case where tapping
		// tvLink does anything.
		if(!StringUtils.isEmpty(tTransaction.getUrl())){
			tvLink.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_link_arrow, 0);
		}else{
			tvLink.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	void tvLink(){
		if(!StringUtils.isEmpty(tTransaction.getUrl())){
			launchHandler.start(PaymentInfoActivity.this, tTransaction.getUrl());
		}
	}
}
