/*
 * Hosts the phone step of password retrieval as a fragment in R.id.fragment_container. The
 * fragment is built when the activity is constructed and placed in afterViews. Verification codes
 * delivered to handleVerifyCode are forwarded to that same instance. passwordRetrivedPhoneReset
 * opens the reset screen.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import com.belnevia.msc.fragments.PasswordRetrivedPhoneFragment;
import com.belnevia.msc.fragments.PasswordRetrivedPhoneFragment_;
import com.belnevia.msc.views.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_password_reset_phone)
public class PasswordRetrivedActivity extends BaseActivity {
	
	PasswordRetrivedPhoneFragment fragment = PasswordRetrivedPhoneFragment_.builder().build();
		
	@AfterViews
	void init() {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
	}
	
	void passwordRetrivedPhoneReset() {
		PasswordResetActivity_.intent(this).start();
	}
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.password_retrieve_title);
	}
	
	@Override
	protected void handleVerifyCode(String verifyCode) {
		fragment.handleVerifyCode(verifyCode);
	}
	
}
