/*
 * Shows the signed-in user's own feed as a paged pull-to-refresh list. Pages are fetched with the
 * Page cursor and size. Pulling down resets the cursor and reloads with the list cleared, and
 * pulling up appends the next page. handleData turns each TFeedPage into list items through
 * friendsDynamicDataService and decides when the end is reached, and loadFinish redraws and stops
 * the refresh indicator after both success and failure.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.service.FriendsDynamicDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

public class MyDynamicActivity extends BaseActivity {
    @Inject
    TFeedService.AsyncIface feedService;
    FriendsDynamicDataService friendsDynamicDataService;
    @Inject
    Session session;
    PullToRefreshListView pullToRefreshListView;
    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;
    /**
     * Holds the cursor and page size shared by every request; onComplete advances the cursor, and
     * a pull-down resets it.
     */
    Page page;

    void afterViews() {
        adapter = new SimpleModelAdapter(this, friendsDynamicDataService.getModelFactory());

        ListView refreshableView = pullToRefreshListView.getRefreshableView();
        refreshableView.setAdapter(adapter);

        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                // Re-enables loading more, because an earlier end of feed may have turned it off.
                pullToRefreshListView.setMore(true);
                page.resetPage();
                // Passes true so the old items are cleared before the first page is added back.
                delayGetDynamicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netGetDynamicData(false);
            }
        });

        dynamicEmptyView.setDynamicView();
        netGetDynamicData(true);
    }

    void delayGetDynamicData(boolean isNeedClean) {
        // Only forwards the call, without adding any delay.
        netGetDynamicData(isNeedClean);
    }

    private void netGetDynamicData(final boolean isNeedClean) {
        // Requests the page after the stored cursor for the session's user id.
        feedService.getUserFeeds(session.getUserId(), page.getCursor(), page.getPageSize(), new Callback<TFeedPage>() {
            @Override
            public void onComplete(TFeedPage result) {
                super.onComplete(result);
                // The cursor advances before handleData, so the next pull-up continues from this
                // result.
                page.setCursor(result.getCursor());
                handleData(isNeedClean, result);
                // The empty label is shown only while the adapter holds no items, because this
                // view is the list's empty view.
                dynamicEmptyView.setEmptyQuietView();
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

    private void handleData(boolean isNeedClean, TFeedPage result) {
        if (isNeedClean) {
            adapter.clearList();
        }

        List<SimpleItemEntity> list = friendsDynamicDataService.getTweetList(result);
        adapter.addList(list);
        // The end is reached when a page comes back short or the cursor is 0. For example, with
        // page size 20, a page of 12 items stops further pull-ups.
        if (result.getItems().size() < page.getPageSize() || result.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
            // The end-of-feed tip is appended only on pull-up loads, so a refresh that returns a
            // single short page shows no tip.
            if (!isNeedClean)
                adapter.addItem(friendsDynamicDataService.getTip(this));
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.my_dynamic_title);
        titleBar.setMode(3);
        // The activity itself receives the title bar's action callbacks.
        titleBar.setOnActionChangedListener(this);
    }
}
