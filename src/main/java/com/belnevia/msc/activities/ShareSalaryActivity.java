/*
 * Screen where the user enters the salary for a part-time order, shown by its title, and confirms
 * it with the title bar's done button. The input is limited by lengthfilter and checked by
 * localCheck, then sent through TParttimeService.complete. On success the returned pair goes to
 * ShareSalarySuccessActivity, a local refreshOrder broadcast is sent, and this screen closes. On
 * error the screen stays open so the user can try again.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.type.TPair;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EActivity
public class ShareSalaryActivity extends BaseActivity {
	
	@Inject
	TParttimeService.AsyncIface parttimeService;
	
	@Extra
	TPtOrder order;
	
	@ViewById
	TextView tv_pt_title;
	
	@ViewById
	EditText et_salary;
	
	@Override
	protected void initTitleBar(TitleBar actionBar) {
		super.initTitleBar(actionBar);
		actionBar.setMode(7);
		actionBar.setTitleName(R.string.title_share_salary);
		actionBar.showRightText();
		actionBar.setRightButtonText(R.string.done);
	}
	
	@AfterViews
	void afterViews() {
		tv_pt_title.setText(order.getParttime().getContent().getTitle());
		et_salary.setFilters(new InputFilter[]{lengthfilter});
	}
	
	@Override
	public void onRightActionChanged() {
		super.onRightActionChanged();
		// Parsing below happens only after localCheck, whose checks make Double.parseDouble
		// succeed on the same text.
		if(!localCheck()){
			return;
		}
		ProgressUtils.showProgress(this);
		// The value is sent multiplied by 100 and rounded to an int. For example, 12.5 is sent
		// as 1250.
		parttimeService.complete(order.getId(), (int)Math.round(Double.parseDouble(et_salary.getText().toString()) * 100), new Callback<TPair>() {

			@Override
			public void onComplete(TPair result) {
				ProgressUtils.hideProgress();
				ShareSalarySuccessActivity_.intent(ShareSalaryActivity.this).ptOrder(order).pair(result).start();
				// Sent through LocalBroadcastManager, so only receivers inside this app that
				// registered for this action get the refresh.
				LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.belnevia.msc.action.refreshOrder"));
				// finish runs after the success screen is started, so Back from there does not
				// return to this form.
				finish();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				ProgressUtils.hideProgress();
			}
		});
		
	}
	
	/**
	 * Rejects empty input, non-numeric input, zero, and anything above 9999, all with the same toast. Returns true
	 * only when none of these apply.
	 */
	private boolean localCheck() {
		boolean check = false;
		
		if(StringUtils.isEmpty(et_salary.getText())){
			ToastUtils.showSuper(getApplicationContext(), "请输入真实的薪资");
		}else if(!isSalaryNumber()){
			ToastUtils.showSuper(getApplicationContext(), "请输入真实的薪资");
		}else if(Double.parseDouble(et_salary.getText().toString()) == 0){
			ToastUtils.showSuper(getApplicationContext(), "请输入真实的薪资");
		}else if(Double.parseDouble(et_salary.getText().toString()) > 9999){
			ToastUtils.showSuper(getApplicationContext(), "请输入真实的薪资");
		}else{
			check = true;
		}
		
		return check;
	}
	
	/**
	 * Returns true when Double.parseDouble accepts the whole text. localCheck calls it before its
	 * own parseDouble calls, so those cannot throw.
	 */
	private boolean isSalaryNumber() {
		try {
			Double.parseDouble(et_salary.getText().toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	
	// Limits the salary to one decimal digit
	InputFilter lengthfilter = new InputFilter() {  
	    public CharSequence filter(CharSequence source, int start, int end,  
	            Spanned dest, int dstart, int dend) {  
	        // Empty source means a deletion, which is always allowed.
	        if ("".equals(source.toString())) {  
	            return null;  
	        }  
	        // The check uses the text before the edit. For example, with "1." the split gives only
	        // one part, so typing "5" passes; with "1.5" the fraction length is 1, so a typed "6"
	        // is cut to an empty sequence and rejected.
	        String dValue = dest.toString();  
	        String[] splitArray = dValue.split("\\.");  
	        if (splitArray.length > 1) {  
	            String dotValue = splitArray[1];  
	            int diff = dotValue.length() + 1 - 1;  
	            if (diff > 0) {  
	                return source.subSequence(start, end - diff);  
	            }  
	        }  
	        return null;  
	    }  
	};
}
