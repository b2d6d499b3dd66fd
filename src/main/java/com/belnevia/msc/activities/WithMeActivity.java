/*
 * Shows the "with me" feed in a pull-to-refresh list, paging through the feed service with a
 * cursor held in `page`. Opening the screen clears the unread flag in user prefs. The first load
 * and a pull down (after a short delay) fetch from a reset cursor and replace the list. A pull up
 * appends the next page. Each response advances the cursor, drops entries whose content is not
 * enabled, and ends the refresh on both success and error.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.adapter.WithMeListAdapter;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.feed.TFeedType;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关列表界面
 *
 */
@SuppressWarnings({"deprecation"})
@EActivity(R.layout.category_plv_act_pulltorefresh_no_header)
public class WithMeActivity extends BaseActivity {
	// Milliseconds the `@UiThread` delay waits before a pull-down reload.
	static final long DELAY_TIME = 500;
	

	@ViewById(R.id.category_pull_to_refresh_listview)
	PullToRefreshListView pullToRefreshListView;
	@ViewById(R.id.category_pulltorefresh_dynamic_empty_view)
	DynamicEmptyView dynamicEmptyView;
	
	@Inject 
	TFeedService.AsyncIface feedService;
	
	@Pref
	UserPrefs_ userPrefs;
	@Pref
	DefaultPrefs_ defaultPrefs;

	WithMeListAdapter adapter; 
	
	Page page;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  // Opening the list counts as reading it, so the unread marker is cleared.
		  userPrefs.hasUnread().put(false);
	}

	
	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.home_explore_btn_actualcy_keep_company);
	}

	
    @AfterViews
    void afterViews(){
    	//添加空布局
    	pullToRefreshListView.setEmptyView(dynamicEmptyView);
    	//设置adapter
    	pullToRefreshListView.getRefreshableView().setAdapter(adapter);
    	//上拉下拉刷新
    	pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down restores the loading view, re-enables paging and resets the cursor
				// before the delayed reload.
				dynamicEmptyView.setDynamicView();
				pullToRefreshListView.setMore(true);
				page.resetPage();
				delayNetGetFeeds();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				netGetFeeds(false);
			}
    	 	
    	});
    	dynamicEmptyView.setDynamicView();
    	netGetFeeds(true);
    }
    
    private void netGetFeeds(final boolean isNeedClean) {
		// `isNeedClean` decides whether the returned page replaces or extends the adapter
		// contents.
		feedService.getFeeds(TFeedType.WITH_ME, page.getCursor(), page.getPageSize(), new Callback<TFeedPage>(){
			@Override
			public void onComplete(TFeedPage result) {
				page.setCursor(result.getCursor());
				handleData(isNeedClean, result);
				dynamicEmptyView.setQuietView(R.string.empty_with_me);
				loadFinish();
			}
			
			@Override 
			public void onError(Exception ex) {
				super.onError(ex);
				dynamicEmptyView.setFaidedQuietView();
				loadFinish();
			};
		});
	}
    
    private void handleData(boolean isNeedClean, TFeedPage result) {
    	//统计页数
		page.increasePage(result.getCursor());
		// A returned cursor of 0 marks the last page, so further pull-up loading is turned off.
		if (page.getCursor() == 0L) {
			pullToRefreshListView.setMore(false);
		} 
		if ( isNeedClean ) {
			adapter.clear();
		}
		List<TFeed> items = filterEnableStateItems(result.getItems());
		adapter.addList(items);
	}

	/**
	 * 过滤掉已删除列表项
	 */
	private List<TFeed> filterEnableStateItems(List<TFeed> items) {
		List<TFeed> feeds = new ArrayList<TFeed>();
		for(TFeed tFeed : items){
			// Non-enabled entries are skipped, so a page can add fewer items than the page size,
			// even none.
			if( tFeed.getContent().getStatus() == TStatus.ENABLED){
				feeds.add(tFeed);
			}
		}
		return feeds;
	}


	// Called from both callbacks so the list redraws and the refresh indicator stops whatever the
	// outcome.
	private void loadFinish() {
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}
	
	@UiThread(delay = DELAY_TIME)
	void delayNetGetFeeds(){
		netGetFeeds(true);
	}

}
