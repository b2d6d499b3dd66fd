/*
 * Shows the outcome of a top-up from the blSuccess extra. afterViews sets the headline, its color,
 * the description, the icon and the failure panel for either branch. Tapping tvMobile dials a
 * fixed number through launcherHandler.
 */
package com.belnevia.msc.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.views.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.pay_result)
public class PayResultActivity extends BaseActivity {

	@StringRes
	String pay_result_success, pay_result_fail;

	@ViewById
	LinearLayout llFail;

	@ViewById
	TextView tvResult, tvMobile, tvDesc;

	@ViewById
	ImageView ivResult;

	@Bean
	LauncherHandler launcherHandler;

	/**
	 * If the starting intent does not set this extra, it keeps Java's default false and the
	 * failure layout is shown.
	 */
	@Extra
	boolean blSuccess;

	@ColorRes
	int qa_color_fd6e41, qa_color_2b2b2b;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName("充值");
	}

	@AfterViews
	void afterViews() {
		if (blSuccess) {
			tvResult.setText("充值成功！");
			tvResult.setTextColor(qa_color_fd6e41);
			tvDesc.setText(pay_result_success);
			// Both branches set llFail's visibility explicitly, so the result does not depend on
			// the layout's initial state.
			llFail.setVisibility(View.GONE);
			ivResult.setImageResource(R.drawable.ic_pay_success);
		} else {
			tvResult.setText("充值失败！");
			tvResult.setTextColor(qa_color_2b2b2b);
			tvDesc.setText(pay_result_fail);
			ivResult.setImageResource(R.drawable.ic_pay_failed);
			llFail.setVisibility(View.VISIBLE);
		}
	}

	@Click
	void tvMobile() {
		// The tel: URI is handed to launcherHandler, which starts the call from this activity.
		launcherHandler.startTel(PayResultActivity.this, "tel:4000000000");
	}

}
