/*
 * Screen where a user picks part-time categories, part-time areas and job intentions, each in a
 * child activity started for result, and then moves on. Request codes 1 and 2 return item lists
 * that are kept for the next picker launch and shown as text; code 3 returns intention strings
 * that are also put in tRealUser and sent to the server straight away. Every successful pick turns
 * the title bar's next-step text color on, and the next step opens the user tag screen in register
 * mode.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.views.TitleBar;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.OnActivityResult;
import org.apache.commons.lang3.StringUtils;

public class PreferActivity extends BaseActivity {

	TRealUser tRealUser;
	// 兼职意向
	TextView ptText;
	/**
	 * Last categories picked, handed back to CategoryActivity on its next launch; null until the
	 * first OK result.
	 */
	private ArrayList<TItem> categories;

	// 兼职区域
	TextView ptAreaText;
	private ArrayList<TItem> category_areas;

	// 求职意向
	TextView prText;

	@Inject
	TUserConfService.AsyncIface tUserConfService;

	@AfterViews
	void afterViews() {
		// A new, empty user object each time the views are bound; it holds only the intentions
		// this screen sets.
		tRealUser = new TRealUser();
	}
	
	@Override
	public void onLeftActionChanged() {
		super.onLeftActionChanged();
		appTrackService.track("完善个人意向", "返回");
	}

	@Click
	void ptLayoutClick() {
		CategoryActivity_
				.intent(this)
				.shouldUpdate(true)
				.categoryType(CategoryActivity.CategoryType.PT_TYPE)
				.categories(categories)
				.startForResult(1);
		
		appTrackService.track("完善个人意向", "兼职意向");
	}

	@Click
	void prLayoutClick() {
		// Multi-select of at most 2 intentions, preselected from tRealUser, which stays empty
		// until a code 3 result is stored.
		MultiSingleChooseActivity_
				.intent(this)
				.dictConstant("resume.intension")
				.singleChoose(false)
				.title(getString(R.string.intension_text))
				.maxChoose(2)
				.selectedList(tRealUser.getIntensions())
				.startForResult(3);
	}

	@Click
	void ptAreaLayoutClick() {
		CategoryActivity_
				.intent(this)
				.shouldUpdate(true)
				.categoryType(CategoryActivity.CategoryType.AREA)
				.category_areas(category_areas)
				.startForResult(2);
		
		
		appTrackService.track("完善个人意向", "兼职区域");
	}
	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		// The right text starts with its color toggled off; each OK result below toggles it on.
		getTitleBar().setMode(7);
		getTitleBar().showRightText();
		getTitleBar().setRightButtonText(R.string.next_step);

		getTitleBar().setTitleName(getString(R.string.compelete_your_tendency));

		getTitleBar().toggleRightButtonTextColor(false);
	}

	@OnActivityResult(1)
	void onCategoriesResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The list and the display text come from the same result intent, so the picker must
			// return both keys.
			categories = (ArrayList<TItem>) data
					.getSerializableExtra("items");
			String categoriesText = data
					.getStringExtra("Categories");

			ptText.setText(categoriesText);
			
			getTitleBar().toggleRightButtonTextColor(true);
		}
	}

	@OnActivityResult(2)
	void onCategoryAreaResult(int result, Intent data) {
		if (result == Activity.RESULT_OK) {
			category_areas = (ArrayList<TItem>) data
					.getSerializableExtra("items");
			String category_areaText = data
					.getStringExtra("Category_Area");

			ptAreaText.setText(category_areaText);
			getTitleBar().toggleRightButtonTextColor(true);
		}
	}

	@OnActivityResult(3)
	void activityPreferResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			ArrayList<String> results = data
					.getStringArrayListExtra("data");
			// Shown joined with an ideographic comma, e.g. ["a", "b"] becomes "a、b", then stored
			// and saved.
			prText.setText(StringUtils.join(results, "、"));
			tRealUser.setIntensions(results);
			saveTRealUser();
			
			getTitleBar().toggleRightButtonTextColor(true);
		}
	}

	@Override
	public void onRightActionChanged() {
		super.onRightActionChanged();
		UserTagActivity_.intent(this).type(UserTagActivity.Type.register).start();
		
		appTrackService.track("完善个人意向", "下一步");
	}

	private void saveTRealUser() {
		// Both callbacks only defer to Callback's defaults, so neither a successful save nor a
		// failure changes this screen.
		tUserConfService.updateResume(tRealUser, new Callback<Void>() {
			@Override
			public void onComplete(Void result) {
				super.onComplete(result);
			}

			@Override
			public void onError(Exception ex) {
				super.onError(ex);
			}
		});
	}

}
