/*
 * Shows five PrMineFragment pages in a swipeable pager with a tab indicator, opening on the page
 * saved in index. After views are injected, afterViews builds the fragments and pairs them with
 * the R.array.state titles through PagerModelFactory. It then binds the adapter to the pager and
 * the pager to the indicator. The type passed to each fragment selects its list, with 0 used for
 * the last tab.
 */
package com.belnevia.msc.practice;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.fragments.PrMineFragment;
import com.belnevia.msc.fragments.PrMineFragment_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.views.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrMineActivity extends BaseActivity {

	@ViewById(R.id.vp_view_pager)
	ViewPager viewPager;
	@ViewById(R.id.indicator)
	TabPageIndicator indicator;
	/**
	 * The annotation framework saves this with the instance state, so a recreated activity reopens
	 * the same tab. It defaults to 0, the first page.
	 */
	@InstanceState
	int index;
    private PrMineFragment prMyCheckFragment;
    private PrMineFragment prMyCommunicateFragment;
    private PrMineFragment prMyInterviewFragment;
    private PrMineFragment prMyNotFitFragment;
    private PrMineFragment prMyAllFragment;
	LauncherHandler launcherHandler;

	@AfterViews
	void afterViews() {
		PagerModelFactory pagerModelFactory = new PagerModelFactory();
		// Titles pair with fragments by position, so the array order must match the order in which
		// initFragments adds them.
		pagerModelFactory.addCommonFragment(initFragments(),
				Arrays.asList(getResources().getStringArray(R.array.state)));
		SimplePagerAdapter simplePagerAdapter = new SimplePagerAdapter(
				getSupportFragmentManager(), pagerModelFactory);
		viewPager.setAdapter(simplePagerAdapter);
		// The adapter is set first because the indicator builds its tabs from the pager's adapter.
		indicator.setViewPager(viewPager);
		// With five pages, a limit of 5 keeps all four other pages built, so no fragment is torn
		// down while swiping.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(index);
	}

	private List<Fragment> initFragments() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		// Type codes run 1 to 4 for the first four tabs and 0 for the last; the add order below
		// fixes the tab order.
		prMyCheckFragment = PrMineFragment_.builder()
				.type(1).build();
		prMyCommunicateFragment = PrMineFragment_.builder()
				.type(2).build();
		prMyInterviewFragment = PrMineFragment_.builder()
				.type(3).build();
		prMyNotFitFragment = PrMineFragment_.builder()
				.type(4).build();
		prMyAllFragment = PrMineFragment_.builder()
				.type(0).build();
		fragments.add(prMyCheckFragment);
		fragments.add(prMyCommunicateFragment);
		fragments.add(prMyInterviewFragment);
		fragments.add(prMyNotFitFragment);
		fragments.add(prMyAllFragment);
		return fragments;
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		getTitleBar().setTitleName(R.string.title_act_pr_mine);
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
