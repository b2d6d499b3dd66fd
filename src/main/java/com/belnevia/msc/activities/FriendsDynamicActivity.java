/*
 * Shows the friend feed in a pull-to-refresh list, loading pages of FRIEND feed items through
 * feedService and paging with the cursor held in `page`. A pull-down resets the cursor and
 * replaces the list, and a pull-up appends the next page. Each response stores the new cursor, is
 * turned into list rows by friendsDynamicDataService, and updates the empty view; loadFinish then
 * redraws the list and ends the refresh gesture. afterViews must run before any load, because it
 * creates the adapter that the callbacks write into.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.util.Log;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.feed.TFeedType;
import com.belnevia.msc.service.FriendsDynamicDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

public class FriendsDynamicActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;

    DynamicEmptyView dynamicEmptyView;

    @Inject
    TFeedService.AsyncIface feedService;

    Page page;

    FriendsDynamicDataService friendsDynamicDataService;

    private SimpleModelAdapter adapter;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.friends_dynamic_title);
        titleBar.setMode(3);
        titleBar.setOnActionChangedListener(this);
    }

    /**
     * Builds the adapter from the data service's model factory, wires the two refresh directions,
     * and starts the first load with isNeedClean true.
     */
    void afterViews() {
        adapter = new SimpleModelAdapter(this, friendsDynamicDataService.getModelFactory());
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                // Turns "load more" back on, because an earlier short page may have switched it
                // off.
                pullToRefreshListView.setMore(true);
                page.resetPage();
                delayGetDynamicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes false so the page is appended, and leaves the cursor where the last
                // response put it.
                netGetDynamicData(false);
            }
        });
        dynamicEmptyView.setDynamicView();
        netGetDynamicData(true);
    }

    /**
     * Forwards straight to netGetDynamicData; nothing here delays the call.
     */
    void delayGetDynamicData(boolean isNeedClean) {
        netGetDynamicData(isNeedClean);
    }

    private void netGetDynamicData(final boolean isNeedClean) {
        Log.d("cj", "cursor" + page.getCursor() + isNeedClean);
        feedService.getFeeds(TFeedType.FRIEND, page.getCursor(), page.getPageSize(), new com.belnevia.msc.core.client.Callback<TFeedPage>() {
            @Override
            public void onComplete(TFeedPage resultt) {
                super.onComplete(resultt);
                // Stores the returned cursor so that the next pull-up continues from it.
                page.setCursor(resultt.getCursor());
                handleData(isNeedClean, resultt);
                // Set after the data is added; the list shows the empty view only while it has no
                // rows.
                dynamicEmptyView.setQuietView(R.string.friends_dynamic_empty);
                loadFinish();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                loadFinish();
            }
        });
    }

    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * isNeedClean true drops the old rows first, so a reload replaces the list instead of adding
     * to it.
     */
    private void handleData(boolean isNeedClean, TFeedPage resultt) {
        if (isNeedClean) {
            adapter.clearList();
        }
        List<SimpleItemEntity> list = friendsDynamicDataService.getTweetList(resultt);
        adapter.addList(list);
        // The end is reached when a page comes back short or with cursor 0. For example, with a
        // page size of 20 and 7 items returned, 7 < 20 turns off more loading.
        if (resultt.getItems().size() < page.getPageSize() || resultt.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
            // The tip row is added only when a pull-up reaches the end; a first or refreshed load
            // that is also the last page gets no tip.
            if (!isNeedClean) {
                adapter.addItem(friendsDynamicDataService.getTip(this));
            }
        }
    }

}
