/*
 * Screen that titles itself with the resume menu string and hosts a ResumeFragment built with
 * independent set to true in the fl_container layout.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import com.belnevia.msc.fragments.ResumeFragment;
import com.belnevia.msc.fragments.ResumeFragment_;
import com.belnevia.msc.views.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity
public class ResumeActivity extends BaseActivity {

	
	@Override
	protected void initTitleBar(TitleBar actionBar) {
		super.initTitleBar(actionBar);
		getTitleBar().setMode(3);
		getTitleBar().setTitleName(R.string.menu_resume);
	}

	@AfterViews
	void afterViews() {
		ResumeFragment resumeFragment = ResumeFragment_.builder()
				.independent(true)
				.build();
		// replace leaves at most one fragment in the container when afterViews runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, resumeFragment).commit();
	}
	
	
}
