/*
 * Shows a search screen for part-time or practice jobs, chosen by the searchType extra or by the
 * dropdown. The matching fragment is placed in fl_container, and searches are passed to it through
 * netGetData. A search can come from the button with the trimmed text, or from EventBus events
 * with a TItem or TNPair; this activity receives those events only while it is resumed.
 */
package com.belnevia.msc.job;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.widget.activity.CommonActivity;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@SuppressWarnings(value = "deprecation")
@Deprecated
@EActivity(resName = "activity_job_search")
public class JobSearchActivity extends CommonActivity
{
	/**
	 * Required: afterViews throws if this is missing.
	 */
	@Extra
	SearchType searchType;

	@ViewById
	EditText editText;

	/**
	 * Both fragments are built once in afterViews and reused; only the one for the current
	 * searchType is attached.
	 */
	PtListFragment ptListFragment;
	PrListFragment prListFragment;

	@ViewById
	LinearLayout dropDownMenu;
	@ViewById
	TextView tvOption;
	@ViewById
	TextView optionParttime;
	@ViewById
	TextView optionPractice;
	@ViewById
	ImageView backBtn;
	@ViewById
	ImageView searchImage;

	public enum SearchType
	{
		parttime, practice
	}

	@Inject
	AppTrackService trackService;

	@AfterViews
	void afterViews()
	{
		if (searchType == null)
		{
			throw new RuntimeException("Please choose a search type.");
		}
		ptListFragment = PtListFragment_.builder().build();
		prListFragment = PrListFragment_.builder().build();

		initSearchBySearchType();
		// Posting defers showing the keyboard until the current message has finished, after the
		// views have been set up.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				DeviceUtil.showIME(JobSearchActivity.this, editText);
			}
		});
	}

	private void initSearchBySearchType()
	{
		switch (searchType)
		{
		case parttime:
			tvOption.setText(getString(R.string.jobs_parttime));
			// commitAllowingStateLoss lets the replacement go through even after state was saved,
			// at the cost of it being lost if the activity is restored.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, ptListFragment).commitAllowingStateLoss();
			break;
		case practice:
			tvOption.setText(getString(R.string.jobs_practice_new));
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, prListFragment).commitAllowingStateLoss();
			break;
		}
	}

	@Click
	void searchBtnClick()
	{
		// Text that is empty after trimming shows a prompt and sends nothing.
		String key = editText.getText().toString().trim();
		if (StringUtils.isEmpty(key))
		{
			ToastUtils.show(this, getString(R.string.label_key_content));
			return;
		}
		List<String> paramsList = new ArrayList<String>();
		paramsList.add(key);
		// Each type logs its own tracking event with the key before the search is passed to its
		// fragment.
		switch (searchType)
		{
		case parttime:
			trackService.track("兼职搜索", "兼职搜索", key);
			ptListFragment.netGetData(key);
			break;
		case practice:
			trackService.track("实习搜索", "实习搜索", key);
			prListFragment.netGetData(key);
			break;
		}
	}

	@Click
	void backBtnClick()
	{
		finish();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registering in onResume and unregistering in onPause limits event delivery to the time
		// the screen is in the foreground.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings(value = "unused")
	public void onEvent(TItem item)
	{
		// Only parttime has a case, so in practice mode this event changes nothing.
		switch (searchType)
		{
		case parttime:
			// append adds to what is already typed, for example "cafe" followed by "night" gives
			// "cafenight", while the search uses only the item name.
			editText.append(item.getName());
			DeviceUtil.hideIME(this, editText);
			ptListFragment.netGetData(item.getName());
			break;
		}
	}

	public void onEvent(TNPair tnPair)
	{
		switch (searchType)
		{
		case parttime:
			editText.append(tnPair.getValue());
			DeviceUtil.hideIME(this, editText);
			ptListFragment.netGetData(tnPair.getValue());
			break;
		}
	}

	@Click
	void tvOption()
	{
		toggleDropdownMenu();
	}

	@Click
	void optionParttime()
	{
		// Changes the type, closes the menu and replaces the fragment. The text already entered is
		// kept and is not searched again.
		searchType = SearchType.parttime;
		dropDownMenu.setVisibility(View.GONE);
		initSearchBySearchType();
	}

	@Click
	void optionPractice()
	{
		searchType = SearchType.practice;
		dropDownMenu.setVisibility(View.GONE);
		initSearchBySearchType();
	}

	private void toggleDropdownMenu()
	{
		if (dropDownMenu.getVisibility() == View.VISIBLE)
		{
			dropDownMenu.setVisibility(View.GONE);
		}
		else
		{
			dropDownMenu.setVisibility(View.VISIBLE);
		}
	}
}
