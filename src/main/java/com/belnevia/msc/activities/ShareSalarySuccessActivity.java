/*
 * Confirmation screen after a salary is shared: it shows the key and value of the pair returned by
 * TParttimeService.complete as the title and body. Its rate button opens JobRatingActivity for the
 * same order and closes this screen.
 */
package com.belnevia.msc.activities;

import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.JobRatingActivity_;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.type.TPair;
import com.belnevia.msc.views.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ShareSalarySuccessActivity extends BaseActivity {
	
	@Extra
	TPair pair;
	
	@Extra
	TPtOrder ptOrder;
	
	@ViewById
	TextView tv_title;
	
	@ViewById
	TextView tv_body;

	@Override
	protected void initTitleBar(TitleBar actionBar) {
		super.initTitleBar(actionBar);
		actionBar.setMode(3);
		actionBar.setTitleName(R.string.title_share_salary);
	}
	
	@AfterViews
	void afterViews() {
		tv_title.setText(pair.getKey());
		tv_body.setText(pair.getValue());
	}
	
	@Click
	void btn_rate() {
		// finish after starting the rating screen means Back from rating skips this confirmation.
		JobRatingActivity_.intent(this).tPtOrder(ptOrder).start();
		finish();
	}
	
}
