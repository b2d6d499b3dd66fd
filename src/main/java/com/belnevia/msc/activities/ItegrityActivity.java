/*
 * Shows the user's trust balance and offers to pay or withdraw it. afterViews, and refreshAccount
 * through delayGetBalance, call getBalance, which stores the value and calls refreshUIState to
 * update the labels and reload the explanatory web page. The stored value also decides where the
 * action button leads.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.openapi.pay.TAType;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.utils.WebViewUtil;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.UnscrollWebView;

public class ItegrityActivity extends BaseActivity {

	TextView tvStats;

	Button btnAction;

	UnscrollWebView webview;

	@Inject
	TPayService.AsyncIface payService;

	/**
	 * Zero is the unpaid state; any other value is shown divided by 100 and enables withdrawal.
	 */
	int trustValue;

	WebViewUtil webViewUtil;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.integrity_title);
	}

    void afterViews() {
        getBalance();
    }

	private void refreshUIState() {
		if (trustValue == 0) {
			tvStats.setText("未缴纳");
			btnAction.setText("马上缴纳");
		} else {
			// The integer is shown with two decimals, so 12345 displays as 123.45.
			float fvalue = ((float) trustValue) / 100;
			tvStats.setText(String.format("%.2f", fvalue));
			btnAction.setText("取出");
		}

		//加载内容
		webViewUtil.loadCookieUrl(this, webview, AppUtils.getWebUrl(getApplicationContext(), "/pub/html/article/cyj-c.html"));
	}

	void btnAction() {
		if (trustValue == 0) {
			PayTrustActivity_.intent(this).start();
		} else {
			// The current balance is passed to the refund screen.
			TrustRefundActivity_.intent(this).trustValue(trustValue).start();
		}
	}

	void refreshAccount() {
		delayGetBalance();
	}

	void delayGetBalance() {
		getBalance();
	}

	private void getBalance() {
		payService.getBalance(TAType.TRUST, new Callback<Integer>() {
			@Override
			public void onComplete(Integer value) {
				trustValue = value;
				refreshUIState();

				Log.d("ylm", "诚意金：" + value);
			}

			@Override
			public void onError(AppException e) {
				// A failed request leaves the previous value and labels unchanged.
				super.onError(e);
			}
		});
	}
}
