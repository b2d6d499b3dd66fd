/*
 * Shows a board's hottest feeds in a paged pull-to-refresh list. onCreate takes the board from the
 * "board" argument. afterViews needs the list view, the empty view and the services already set;
 * it builds the adapter, installs the pull listeners and loads the first page. Each load calls
 * getBoardFeeds, and a successful callback passes the page to handleFeedData, which clears or
 * appends rows, advances the Page cursor and may append an end tip. The fragment is on the default
 * EventBus only between onResume and onPause.
 */
package com.belnevia.msc.fragments;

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
import com.belnevia.msc.service.BoardDetailService;
import com.belnevia.msc.utils.ListScrollHelper;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

public class TabBoardHottestFragment extends BaseFragment implements CanScrollVerticallyDelegate {
    PullToRefreshListView pullToRefreshListView;
    DynamicEmptyView dynamicEmptyView;
    BoardDetailService boardDetailService;
    @Inject
    TFeedService.AsyncIface tFeedService;

    Page page;

    private SimpleModelAdapter adapter;


    TBoard mBoard;
    private SimpleItemEntity tipItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumgets = getArguments();
        // Throws if the fragment has no arguments; a missing "board" key leaves mBoard null, and
        // then every load ends at once without a request.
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

        // Redraws rows that are already loaded when the fragment returns; nothing happens before
        // the first load.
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
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);


        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                delayNetGetData();
                // Posts a String on the default bus after starting the reload; this fragment's own
                // onEvent takes a View, so it does not handle this post.
                EventBus.getDefault().post("com.belnevia.msc.action.refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from the saved cursor instead of starting at 0.
                netGetFeed(false);
                appTrackService.track("板块详情", "上拉");
            }
        });
        // With no board, netGetFeed requests nothing.
        netGetFeed(true);
    }

    public void delayNetGetData() {
        netGetDetailData();
    }

    private void netGetDetailData() {
        if (mBoard != null) {
            netGetFeed(true);
        }
    }

    private void netGetFeed(final boolean isRefresh) {
        // Completes the refresh even though nothing is requested, so the pull gesture does not
        // stay in its refreshing state.
        if (mBoard == null) {
            pullToRefreshListView.onRefreshComplete();
            return;
        }
        // A refresh asks from cursor 0 and a pull-up from page's cursor, both with page's page
        // size.
        tFeedService.getBoardFeeds(mBoard.getId(), (isRefresh ? 0 : page.getCursor()), page.getPageSize(), 1, new Callback<TFeedPage>() {
            @Override
            public void onComplete(TFeedPage result) {
                super.onComplete(result);
                handleFeedData(isRefresh, result);
                // Success and failure both set a state on the empty view and finish the refresh,
                // so an empty list shows either the quiet empty state or the failed state.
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

    private void handleFeedData(boolean isRefresh, TFeedPage result) {
        // A refresh drops both the old rows and the old tip, so the tip from a previous page run
        // is not shown again.
        if (isRefresh) {
            adapter.clearList();
            tipItem = null;
        }
        adapter.addList(boardDetailService.getHottestFeeds(result));

        pullToRefreshListView.setMore(true);
        // A page with fewer items than the page size disables load-more; for example, 7 items with
        // a page size of 20. The tip is only set on a pull-up with a non-zero cursor, not on a
        // first or refreshed load.
        if (result.getItems().size() < page.getPageSize()) {
            pullToRefreshListView.setMore(false);
            //上啦的次数超过分页的界限。。。
            if (!isRefresh && page.getCursor() != 0) {
                tipItem = boardDetailService.getTip(getActivity());
            }
        }
        // The next cursor is taken from the server result and used by the next pull-up.
        page.increasePage(result.getCursor());

        if (tipItem != null) {
            // Added after the new rows so that the tip stays at the bottom.
            adapter.addItem(tipItem);
        }

        adapter.notifyDataSetChanged();
    }


    private void loadFinish() {
        pullToRefreshListView.onRefreshComplete();
    }


    /**
     * EventBus delivers View events here while the fragment is resumed; only the top view's id
     * scrolls back to the start and reloads from cursor 0.
     */
    public void onEvent(View view) {
        if (view.getId() == R.id.dvi_top) {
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
