/*
 * Shows the personal-center tab: a user header above a two-page pager (the menu page and the
 * resume page) inside a ScrollableLayout. When views are bound and hasLoaded() is false, the pager
 * is built, the cached user is read on a background thread, and a network request for the user
 * starts. Whichever of those finishes, the header is redrawn on the UI thread, and a lock on the
 * fragment stops a late cache read from replacing a network result. EventBus events received
 * between onResume and onPause trigger refetches or open the wallet. Vertical scrolling is
 * delegated to the current page, and the tab strip and header move as the layout scrolls.
 */
package com.belnevia.msc.fragments;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.MscLauncherActivity;
import com.belnevia.msc.activities.MyWalletActivity_;
import com.belnevia.msc.activities.QrCodeScanActivity_;
import com.belnevia.msc.activities.UserSettingActivity_;
import com.belnevia.msc.customitemview.resume.ResumeUserInfoView;
import com.belnevia.msc.customitemview.resume.ResumeUserInfoView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.views.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelSizeRes;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.thrift.async.AsyncMethodCallback;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

@EFragment(R.layout.me_home)
public class TabMeFragment extends BaseTitleBarFragment {

	@ViewById
	ScrollableLayout scrollableLayout;
	@ViewById
	ResumeUserInfoView userInfoView;
	@ViewById
	TabPageIndicator indicator;
	@ViewById
	ViewPager viewPager;

	@Pref
	DefaultPrefs_ defaultPrefs;

	@Inject
	TUserConfService.AsyncIface tUserConfService;

	private MscLauncherActivity launcherActivity;

	@Bean
	CacheManager cacheManager;

	/**
	 * Written under the fragment's monitor by both the cache read and the network callback; the
	 * network value always replaces it, but the cached value is taken only while it is still null.
	 */
	private TRealUser realUser;

	private SimplePagerAdapter adapter;

	/**
	 * Page titles, paired by position with the list from initFragments; index 1 is the resume
	 * page, whose title may carry the unread badge.
	 */
	@StringArrayRes
	String[] home_tabs;

	// 我和简历的Fragment
	private TabMeManifestFragment tabMeManifestFragment;
	/**
	 * Both pages are kept so the scroll delegate can ask whichever one is current.
	 */
	private ResumeFragment resumeFragment;

	@DimensionPixelSizeRes
	int msc_title_bar_height;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.me_home);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails with ClassCastException if the hosting activity is not a
		// MscLauncherActivity.
		this.launcherActivity = (MscLauncherActivity) activity;
	}

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		getTitleBar().setTitleName("个人中心");
		getTitleBar().setMode(7);
		getTitleBar().setLeftActionImage(R.drawable.msc_titlebar_scan_selector);
		getTitleBar().setRightActionImage(R.drawable.msc_titlebar_setting_selector);
		getTitleBar().setOnActionChangedListener(
				new TitleBar.DefaultActionChangedListener() {
					@Override
					public void onLeftActionChanged() {
						QrCodeScanActivity_.intent(TabMeFragment.this.getActivity()).start();
					}

					@Override
					public void onRightActionChanged() {
						UserSettingActivity_.intent(TabMeFragment.this.getActivity()).start();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so the onEvent handlers fire only in the foreground;
		// onPause removes the registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@AfterViews
	void afterViews() {
		// When hasLoaded() is true, nothing is rebuilt or fetched again.
		if(!hasLoaded()){
			initViewPager();
			// The cache read is a background call, so it and the network request can finish in
			// either order; readRealUserCache copes with both.
			readRealUserCache();
			netGetRealUserData();
		}
	}

	@Background
	void readRealUserCache(){
		TRealUser cached = cacheManager.read(getContext(), CacheManager.Cache
				.REAL_USER, TRealUser.class);
		// With an empty cache the header is left untouched until the network call completes.
		// A user already delivered by the network is kept.
		synchronized (this) {
			if (cached == null || realUser != null) {
				return;
			}
			realUser = cached;
		}
		// Called outside the lock; it posts to the UI thread and reads realUser there, so it shows
		// whatever value is current at that moment.
		reloadUserInfoView();
	}

	@UiThread
	void reloadUserInfoView() {
		userInfoView.setModel(ItemEntityCreator.create(realUser).setModelView
				(ResumeUserInfoView_.class));
	}

	private void initViewPager() {

		scrollableLayout.setFriction(0.5f);

		// The tab strip acts as the handle for dragging the scrollable layout.
		scrollableLayout.setDraggableView(indicator);

		final PagerModelFactory factory = new PagerModelFactory();
		factory.addCommonFragment(initFragments(), Arrays.asList(home_tabs));

		// With the unread flag stored, page 1's title becomes "简历" followed by the red-dot image
		// instead of the plain array title.
		if (defaultPrefs.blHasResumeUnread().get()) {
			factory.setTitle(1, getUnreadPageTitle());
		}

		// set adapter
		adapter = new SimplePagerAdapter(
				getChildFragmentManager(), factory);

		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(final int position, final float positionOffset,
			                           final int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {
				// Opening the resume page clears the stored flag and restores the plain title;
				// notifyDataSetChanged redraws the tab text.
				if (position == 1) {
					defaultPrefs.blHasResumeUnread().put(false);
					factory.setTitle(1, "简历");
					indicator.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		scrollableLayout.setCanScrollVerticallyDelegate(
				new CanScrollVerticallyDelegate() {
					@Override
					public boolean canScrollVertically(int direction) {
						// Page 0 asks the menu page and any other index (here only 1) asks the
						// resume page; initFragments sets both fields before this delegate is
						// installed.
						if (viewPager.getCurrentItem() == 0) {
							return tabMeManifestFragment.canScrollVertically(direction);
						} else {
							return resumeFragment.canScrollVertically(direction);
						}
					}
				}
		);

		// TabPageIndicator passes the pager's page events here; page 0 is tracked as the menu tab
		// and any other page as the resume tab.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(final int position) {
				if (position == 0) {
					appTrackService.track("我", "菜单");
					Log.d("ylm", "菜单");
				} else {
					appTrackService.track("我", "简历");
					Log.d("ylm", "简历");
				}
			}

			@Override
			public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(final int state) {
			}
		});

		//noinspection ConstantConditions
		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {

			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				float tabsTranslationY;
				// The strip stays put until y reaches maxY and then moves by the overshoot: with
				// maxY 300 and y 340 it moves 40.
				if (y < maxY) {
					tabsTranslationY = 0;
				} else {
					tabsTranslationY = y - maxY;
				}
				indicator.setTranslationY(tabsTranslationY);

				// The header moves at half the scroll rate; this is integer division before
				// widening, so y 5 gives 2.
				userInfoView.setTranslationY(y / 2);
			}
		});

	}

	// 在“简历”标题后用红点图片替换占位文字 "red"
	private CharSequence getUnreadPageTitle() {
		// Bounds come from the drawable's own size, so the image span takes the bubble's natural
		// width and height.
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.me_resume_bubble);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.setGravity(Gravity.TOP);
		ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		String resumeString = "简历 red";

		builder.append(resumeString);
		// The span runs from the index of "red" to the end of the string, so the image covers
		// exactly those three characters.
		builder.setSpan(imageSpan, resumeString.indexOf("red"), resumeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	private List<? extends Fragment> initFragments() {
		List<Fragment> fragmentList = new ArrayList<>();
		// New instances on each call; their order (menu page, then resume page) must match
		// home_tabs.
		tabMeManifestFragment = TabMeManifestFragment_.builder().build();
		resumeFragment = ResumeFragment_.builder().build();
		fragmentList.add(tabMeManifestFragment);
		fragmentList.add(resumeFragment);
		return fragmentList;
	}

	void delayNetGetData(){
		netGetRealUserData();
	}

	private void netGetRealUserData() {
		// On success the user is cached, the header is redrawn and refreshing stops. On error the
		// previously shown user stays and refreshing stops.
		tUserConfService.getResume(new AsyncMethodCallback<TRealUser>() {

			@Override
			public void onComplete(TRealUser realuser) {
				// This uses the same monitor as readRealUserCache, so a cache read that finishes
				// later sees this user and leaves it in place.
				synchronized (TabMeFragment.this) {
					TabMeFragment.this.realUser = realuser;
				}
				// saveCache is a background call, so the write does not hold up the header redraw.
				saveCache(CacheManager.Cache.REAL_USER, realuser);
				reloadUserInfoView();
				loadfinish();
			}

			@Override
			public void onError(Exception e) {
				loadfinish();
			}

		});
	}

	@Background
	void saveCache(CacheManager.Cache key, Object data) {
		cacheManager.save(getActivity(), key, data);
	}

	private void loadfinish() {
		getTitleBar().setRefreshing(false);
	}

	public void onEvent(View view) {
		// The spinner started here is stopped by loadfinish on either outcome of the request.
		getTitleBar().setRefreshing(true);
		delayNetGetData();
	}

	public void onEvent(String action) {
		// Only the wallet action opens an activity; other strings are ignored.
		if (action.equals("com.belnevia.msc.action.mywallet")) {
			MyWalletActivity_.intent(this.getActivity()).start();
		}
	}

	public void onEvent(Boolean b) {
		// Any Boolean event triggers a refetch, whatever its value.
		delayNetGetData();
	}

	void refreshAccount() {
		netGetRealUserData();
	}
}
