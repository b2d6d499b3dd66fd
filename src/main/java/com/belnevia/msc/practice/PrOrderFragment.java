/*
 * Shows the user's practice orders in a pull-to-refresh list, loading them page by page from the
 * practice service. afterViews sets up the list and calls action, which either redraws the list
 * already held by this fragment or starts a first load. Pulling down reloads from cursor 0 after a
 * delay, and pulling up fetches the next page from the cursor stored in page. Each response goes
 * through handleData, which converts orders to list entries, stores the next cursor and decides
 * whether more pages exist; loadFinish then refreshes the adapter and ends the pull.
 */
package com.belnevia.msc.practice;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.practice.TPrOrder;
import com.belnevia.msc.openapi.practice.TPrOrderPage;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.List;
import com.belnevia.msc.R;

public class PrOrderFragment extends BaseFragment {
    @Inject
    TPracticeService.AsyncIface practiceService;

    DynamicEmptyView dynamicEmptyView;

    PracticeListDataService jobMineDataService;

    private SimpleModelAdapter adapter;

    Page page;

    private List<SimpleItemEntity> list;

    PullToRefreshListView pullToRefreshListView;

    /**
     * Remembers whether another page was available when the fragment was paused, so afterViews can
     * restore the list's load-more state; it starts true for the first load.
     */
    private boolean hasMore = true;

    /**
     * Must run only after dynamicEmptyView, pullToRefreshListView, page and jobMineDataService are
     * assigned, since it dereferences all of them.
     */
    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(),
                jobMineDataService.getModelFactory());

        pullToRefreshListView.setMore(hasMore);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Shows the loading state before the delayed reload, so the empty view does not
                // keep an old empty or failed message.
                dynamicEmptyView.setDynamicView();
                delayGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends: isRefresh false keeps the current list and requests from the
                // stored cursor.
                netGetData(false);
            }
        });

        dynamicEmptyView.setDynamicView();
        action();
    }

    /**
     * The list field stays on the fragment when its view is rebuilt, so a non-null list means data
     * was loaded before and is redrawn without a network call.
     */
    private void action() {
        if (list != null) {
            loadCacheData();
        } else {
            // 从未加载过
            list = new ArrayList<SimpleItemEntity>();
            // The first load counts as a refresh, so it starts from cursor 0.
            netGetData(true);
        }
    }

    private void loadCacheData() {
        // Cached data needs no loading indicator, so the empty view switches to its quiet state.
        dynamicEmptyView.setEmptyQuietView();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    // The generated subclass runs this after a short delay on the main thread
    void delayGetData() {
        netGetData(true);
    }

    /**
     * A refresh always sends cursor 0; otherwise the cursor saved from the previous response is
     * sent. Both success and error end with loadFinish, so the pull indicator is dismissed either
     * way.
     */
    private void netGetData(final boolean isRefresh) {
        practiceService.getPrOrders(isRefresh ? 0 : page.getCursor(), page.getPageSize(), 0,
                new Callback<TPrOrderPage>() {
                    @Override
                    public void onComplete(TPrOrderPage tapPrOrderPage) {
                        super.onComplete(tapPrOrderPage);
                        handleData(isRefresh, tapPrOrderPage);
                        // Set after handleData so that an empty result shows the practice-empty
                        // text instead of the loading view.
                        dynamicEmptyView.setQuietView(R.string.practice_empty);
                        loadFinish();
                    }

                    @Override
                    public void onError(AppException error) {
                        super.onError(error);
                        // On failure the list keeps what it already held; only the empty view
                        // switches to its failed state.
                        dynamicEmptyView.setFaidedQuietView();
                        loadFinish();
                    }
                });
    }

    /**
     * A refresh clears the list and re-enables load-more before appending, so old pages never mix
     * with page one.
     */
    private void handleData(boolean isRefresh, TPrOrderPage orderRespPage) {
        if (isRefresh) {
            list.clear();
            pullToRefreshListView.setMore(true);
        }

        list.addAll(jobMineDataService.getPracticeOrderList(orderRespPage));
        adapter.setList(list);

        // The response cursor is what the next pull-up sends.
        page.setCursor(orderRespPage.getCursor());

        // Load-more is turned off when the page comes back short or the returned cursor is 0. For
        // example, with page size 20, a response of 7 items, or of 20 items with cursor 0, ends
        // paging, while 20 items with cursor 40 keeps it on.
        if (orderRespPage.getItems().size() < page.getPageSize()
                || page.getCursor().longValue() == 0L) {
            pullToRefreshListView.setMore(false);
        }
    }

    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved here so a rebuilt view starts with the same load-more state rather than the
        // initial true.
        hasMore = pullToRefreshListView.hasMore();
    }

    void myListItemClicked(SimpleItemEntity<TPrOrder> item) {
        // Only rows rendered by PrOrderItemView_ open the order detail screen, passing the order
        // id; other rows are ignored.
        if (item.getModelView() == PrOrderItemView_.class) {
            PrOrderActivity_.intent(this).orderId(item.getContent().getId()).start();
        }
    }
}
