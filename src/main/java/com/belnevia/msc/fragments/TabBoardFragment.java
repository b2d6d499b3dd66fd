/*
 * Shows the board tab as a list: one header item built from board HTML, followed by pages of best
 * items fetched by cursor. A full reload resets the cursor, requests the HTML and, on success,
 * requests the first page of bests. Pull-up requests only the next page and appends it. The title
 * bar's refreshing flag is set when a reload starts and cleared by refreshComplete, and page holds
 * the cursor that every request shares.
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
import com.tencent.stat.StatService;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.feed.TBestPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.service.BoardListDataService;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.ListScrollHelper;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.async.AsyncMethodCallback;

public class TabBoardFragment extends BaseTitleBarFragment {

    @Inject
    TFeedService.AsyncIface feedService;

    @Inject
    AppTrackService appTrackService;

    @Inject
    TBoardService.AsyncIface boardService;

    PullToRefreshListView pullToRefreshListView;

    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;

    BoardListDataService boardListDataService;

    Page page;

    CacheManager cacheManager;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(1);
        titleBar.setTitleName(R.string.tab_board_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.tab_board);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // onResume and onPause pair the begin and end events under the same "tab_board" key,
            // and pair EventBus registration the same way, so events reach the fragment only while
            // it is resumed.
            StatService.trackCustomBeginEvent(getActivity(), "tab_board");
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            StatService.trackCustomEndEvent(getActivity(), "tab_board");
        }

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(View v) {
        // Any View posted on the default EventBus scrolls the list to the top and starts a delayed
        // pull-to-refresh reload.
        ListScrollHelper.smoothScrollToPositionFromTop(pullToRefreshListView.getRefreshableView(), 0);

        pullToRefreshListView.setRefreshing();
        getNewDataDelay(true);
    }
    
	@Override
	protected void dataChangeNeedRefresh() {
		getNewData(true);
	}

    /**
     * Cached best entries, empty until readCache finds saved data; they are read only when the
     * HTML request fails.
     */
    private List<SimpleItemEntity> bestEntities = new ArrayList<SimpleItemEntity>();
    /**
     * The header item is loaded from cache at setup and replaced by each successful HTML response.
     * It is added again whenever the list is cleared.
     */
    private SimpleItemEntity boardHtml;

    void afterViews() {
        if (!hasLoaded()) {
            pullToRefreshListView.setEmptyView(dynamicEmptyView);

            final ListView listView = pullToRefreshListView.getRefreshableView();
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    dynamicEmptyView.setDynamicView();
                    getNewDataDelay(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getBests(page.getCursor(), false);
                    appTrackService.track("话题", "精选上拉");
                }
            });

            adapter = new SimpleModelAdapter(getActivity(), boardListDataService.getMainListFactory());
            listView.setAdapter(adapter);

            dynamicEmptyView.setDynamicView();
            // Cache is read before the first request so the HTML error path has something to show.
            // Load-more stays off until a page of bests arrives.
            readCache();
            pullToRefreshListView.setMore(false);
            getNewDataDelay(false);
        }
    }

    void getNewDataDelay(boolean blPullToRefresh) {
        // The refreshing flag acts as a lock: while one load is running, further reload requests
        // are dropped until refreshComplete clears it.
        if (!getTitleBar().isRefreshing()) {
            getTitleBar().setRefreshing(true);
            getNewData(blPullToRefresh);
        }
    }

    private void getNewData(boolean blPullToRefresh) {
        // The cursor is reset before the HTML request, so the bests request that follows fetches
        // from the start.
        page.resetPage();
        getBoardHtml(blPullToRefresh);
    }

    private void getBoardHtml(final boolean blPullToRefresh) {
        boardService.getBoardsHtml(new AsyncMethodCallback<String>() {

            @Override
            public void onComplete(String result) {
                if (getActivity() != null) {
                    // handleHtml runs first, so the header that the bests callback re-adds on a
                    // pull-down is the new one.
                    handleHtml(result, blPullToRefresh);
                    getBests(page.getCursor(),blPullToRefresh);
                }
            }
    @Override
    public void onError(Exception error) {
            // On failure the list falls back to the last known header and the cached bests. A
            // pull-down clears the list first, while the initial load just appends.
            if (blPullToRefresh) {
                adapter.clearList();
            }
            adapter.addItem(boardHtml);
            adapter.addList(bestEntities);
            adapter.notifyDataSetChanged();
            refreshComplete();
        }
    });
    }

    private void getBests(Long cursor, final boolean blPullToRefresh){
        feedService.getBests(cursor, page.getBestPageSize(), new Callback<TBestPage>() {

            @Override
            public void onComplete(TBestPage result) {
                if (getActivity() != null) {
                    // A pull-down clears the old rows only once new bests arrive, then puts the
                    // header back at the top.
                    if(blPullToRefresh) {
                        adapter.clearList();
                        adapter.addItem(boardHtml);
                    }
                    // Only a response fetched at cursor 0 is saved, so later pages never overwrite
                    // the cached one.
                    if(page.getCursor() == 0){
                        cacheManager.save(getActivity(), CacheManager.Cache.BOARD_BEST, result);
            }

                    handleBests(result);

                    refreshComplete();
        }
    }

            @Override
            public void onError(AppException error) {
                super.onError(error);
                if (getActivity() != null) {
                    refreshComplete();
                }
            }
        });
    }

    private void handleBests(TBestPage result) {
        adapter.addList(boardListDataService.getBests(result.getItems()));
        adapter.notifyDataSetChanged();
        // A short page ends paging. With a page size of 20, a page of 12 items turns load-more off
        // and a page of 20 keeps it on. The no-more toast appears only when the cursor is not 0.
        if (result.getItems().size() < page.getBestPageSize()) {
            pullToRefreshListView.setMore(false);
            if(page.getCursor() != 0){
                ToastUtils.show(getActivity(), R.string.load_more_hint_no_more);
        }
    }else  {
            pullToRefreshListView.setMore(true);
    }
            // The cursor advances last, so the cursor checks above still see the value this
            // request used.
            page.increasePage(result.getCursor());
    }

    private void handleHtml(String htmlString, boolean blPulltoRefresh){
        boardHtml = boardListDataService.getBoardHtml(htmlString);

        // On the initial load the header is appended here; on a pull-down it is added back once
        // the bests arrive and the list is cleared.
        if(!blPulltoRefresh){
            adapter.addItem(boardHtml);
            adapter.notifyDataSetChanged();
        }

        cacheManager.save(getActivity(), CacheManager.Cache.BOARD_HTML, htmlString);
    }

    private void refreshComplete(){
        // Stops both the list's pull indicator and the title bar flag, which lets the next
        // getNewDataDelay go through.
        pullToRefreshListView.onRefreshComplete();
        getTitleBar().setRefreshing(false);

    }

    private void readCache(){
        String htmlString = cacheManager.read(getActivity(), CacheManager.Cache.BOARD_HTML, String.class);
        boardHtml = boardListDataService.getBoardHtml(htmlString);

        TBestPage result = cacheManager.read(getActivity(), CacheManager.Cache.BOARD_BEST, TBestPage.class);
        if(result!=null){
            bestEntities =  boardListDataService.getBests(result.getItems());
        }
    }
}
