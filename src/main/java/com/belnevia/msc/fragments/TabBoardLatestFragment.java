/*
 * Shows a board's detail rows followed by its latest feeds in a paged pull-to-refresh list. Rows
 * are kept in detailList and feedList, not in the adapter. After every feed request, whether it
 * succeeds or fails, loadFinish rebuilds the adapter from details, then feeds, then the optional
 * end tip. netGetDetailData rebuilds the detail rows from the board and reloads the first feed
 * page, and a pull-up appends the next page. tweetReceiver inserts a tweet straight into the
 * adapter's rows.
 */
package com.belnevia.msc.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.service.BoardDetailService;
import com.belnevia.msc.utils.ListScrollHelper;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class TabBoardLatestFragment extends BaseFragment implements CanScrollVerticallyDelegate {
    PullToRefreshListView pullToRefreshListView;

    BoardDetailService boardDetailService;
    @Inject
    TFeedService.AsyncIface tFeedService;


    DynamicEmptyView dynamicEmptyView;

    Page page;

    private SimpleModelAdapter adapter;

    /**
     * These lists outlive each request; loadFinish copies them into the adapter in this order.
     */
    private List<SimpleItemEntity> detailList = new ArrayList<SimpleItemEntity>();
    private List<SimpleItemEntity> feedList = new ArrayList<SimpleItemEntity>();

    TBoard mBoard;
    private SimpleItemEntity tipItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumgets = getArguments();
        // Throws if the fragment has no arguments; without a "board" value mBoard stays null and
        // no detail or feed load runs.
        mBoard = (TBoard) argumgets.getSerializable("board");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        if (adapter != null && !adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(), boardDetailService.getFactory());
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Posts a Boolean on the default bus before reloading; this fragment's onEvent
                // takes a View, so it does not handle this post.
                EventBus.getDefault().post(true);
                delayNetGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netGetFeed(false);
                appTrackService.track("板块详情", "上拉");
            }
        });
        // Puts the empty view into its dynamic state before the first load finishes.
        dynamicEmptyView.setDynamicView();
        netGetDetailData();
    }

    public void delayNetGetData() {
        netGetDetailData();
    }



    private void netGetDetailData() {
        if (mBoard != null) {
            // Detail rows are built synchronously before the feed request, so they are ready when
            // loadFinish runs after the response.
            handleDetailData();
            netGetFeed(true);
        }
    }

    private void handleDetailData() {
        detailList = boardDetailService.getDetailList(mBoard);
    }

    private void netGetFeed(final boolean isRefresh) {
        if (mBoard == null) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // A refresh asks from cursor 0 and a pull-up from page's cursor, both with page's page
        // size.
        tFeedService.getBoardFeeds(mBoard.getId(), (isRefresh ? 0 : page.getCursor()), page.getPageSize(), 0, new Callback<TFeedPage>() {
            @Override
            public void onComplete(TFeedPage result) {
                super.onComplete(result);
                handleFeedData(isRefresh, result);
                dynamicEmptyView.setEmptyQuietView();
                loadFinish();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                // loadFinish also runs on error, so the adapter is rebuilt from the previous
                // detail and feed rows and keeps showing them.
                loadFinish();
            }
        });
    }

    private void handleFeedData(boolean isRefresh, TFeedPage result) {
        if (isRefresh) {
            // Only feeds and the tip are reset here; detailList is replaced separately in
            // handleDetailData.
            feedList.clear();
            tipItem = null;
        }
        feedList.addAll(boardDetailService.getFeedList(result));
        pullToRefreshListView.setMore(true);
        // A short page, for example 7 items with a page size of 20, disables load-more. The tip is
        // only set on a pull-up with a non-zero cursor.
        if (result.getItems().size() < page.getPageSize()) {
            pullToRefreshListView.setMore(false);
            //上啦的次数超过分页的界限。。。

            if(!isRefresh && page.getCursor()!=0) {
                tipItem = boardDetailService.getTip(getActivity());
            }


        }

        // Stores the server's cursor for the next pull-up.
        page.increasePage(result.getCursor());
    }


    private void loadFinish() {
        // The adapter is rebuilt in full, so any row added only to the adapter, such as a tweet
        // from tweetReceiver, disappears at the next load.
        adapter.clearList();

        adapter.addList(detailList);
        adapter.addList(feedList);

        if (tipItem != null) {
            adapter.addItem(tipItem);
        }

        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    void tweetReceiver(Intent intent) {
        if(adapter!=null)
        {
            TTweet tTweet = (TTweet) intent.getSerializableExtra("data_result");
            // insertFeed works on the adapter's own list, not on feedList; without an adapter,
            // before afterViews, the intent is ignored.
            boardDetailService.insertFeed(adapter.getList(), tTweet);
            adapter.notifyDataSetChanged();
        }
    }

    public void onEvent(View view) {
        // Only the bottom view's id scrolls back to the start and reloads feeds from cursor 0;
        // detail rows are not rebuilt on this path.
        if (view.getId() == R.id.dvi_bottom) {
            ListScrollHelper.smoothScrollToPositionFromTop(pullToRefreshListView.getRefreshableView(), 0);
            netGetFeed(true);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false before the list view is bound, so the fragment reports that it cannot
        // scroll.
        return pullToRefreshListView != null && pullToRefreshListView.getRefreshableView().canScrollVertically(direction);
    }
}
