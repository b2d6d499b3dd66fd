/*
 * Shows a pull-to-refresh list of internship postings, fetched page by page from the part-time
 * service for a keyword and the device location. A keyword search through netGetData(String), or a
 * pull-down, asks for cursor 0 and replaces the list. A pull-up continues from the cursor saved in
 * page, and handleData appends the results. handleData also decides whether another page exists.
 * The shared tPtQuery keeps the last keyword, so a later pull-down repeats that search. The empty
 * view switches between a loading state, an empty message and a failed state as requests start and
 * finish.
 */
package com.belnevia.msc.job;

import com.belnevia.msc.R;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.service.JobListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

public class PrListFragment extends BaseFragment {

    PullToRefreshListView pullToRefreshListView;

    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;

    @Inject
    TParttimeService.AsyncIface parttimeService;


    JobListService jobListService;

    Page page;

    @Inject
    protected AppTrackService trackService;

    /**
     * Reused across requests: the keyword stored by setKey persists, and each request also marks
     * the query as a practice query before sending it.
     */
    private TPtQuery tPtQuery = new TPtQuery();

    /**
     * Load-more starts off and is turned on only once a reply has been handled. The first empty
     * message is the search-empty text, because nothing has been fetched yet.
     */
    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(), jobListService.getPtFactory());
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setMore(false);
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                delayNetGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netGetData(false);
                trackService.track("实习搜索", "上拉");
            }
        });
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any drag or fling hides the soft keyboard once the list starts moving; an idle
                // state does nothing.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    DeviceUtil.hideIME(getActivity(), dynamicEmptyView);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        dynamicEmptyView.setQuietView(R.string.practice_search_empty);
    }

    private void setKey(String k) {
        tPtQuery.setKeyword(k);
    }

    void delayNetGetData() {
        netGetData(true);
    }

    /**
     * Starts a new search: stores the keyword, shows the loading view and fetches from the first
     * page, replacing the current rows.
     */
    public void netGetData(String key) {
        dynamicEmptyView.setDynamicView();

        setKey(key);
        netGetData(true);
    }

    /**
     * With refresh true it asks for cursor 0, and handleData clears the list first. With false it
     * asks from the cursor saved by the previous reply and appends. The location is read from the
     * application's stored coordinates on every call. Both callbacks end in loadFinish, so the
     * pull indicator stops on success and on error.
     */
    private void netGetData(final boolean refresh) {
        TLocation tLocation = new TLocation();

        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);

        tPtQuery.setPractice(true);
        parttimeService.queryParttimes(refresh ? 0 : page.getCursor(), page.getPageSize(),
                tLocation, tPtQuery, new Callback<TParttimePage>() {
                    @Override
                    public void onComplete(TParttimePage tParttimePage) {
                        // After any successful reply the empty view shows the list-empty text
                        // instead of the search-empty text.
                        dynamicEmptyView.setQuietView(R.string.practice_list_empty);
                        handleData(refresh, tParttimePage);
                        loadFinish();
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        dynamicEmptyView.setFaidedQuietView();
                        loadFinish();
                    }
                });
    }

    /**
     * b is the refresh flag passed through from netGetData: true clears the adapter before the new
     * rows are added.
     */
    private void handleData(boolean b, TParttimePage tParttimePage) {
        if (b)
            adapter.clearList();

        List<SimpleItemEntity> list = jobListService.getWrapperListPt(tParttimePage);
        adapter.addList(list);
        jobListService.updateList(adapter.getList(), JobListItemView_.class);

        // Keeps the server's cursor for the next pull-up.
        page.setCursor(tParttimePage.getCursor());
        pullToRefreshListView.setMore(true);
        // Paging ends when the page is short or the server returns cursor 0. For example, with
        // page size 20 and 12 items, load-more turns off, and on a pull-up a tip row is appended.
        // A refresh that ends early gets no tip.
        if (tParttimePage.getItems().size() < page.getPageSize()
                || page.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
            if (!b)
                adapter.addItem(jobListService.getTip(getActivity()));
        }
    }

    /**
     * Redraws the rows and releases the pull indicator; called from both the success and the error
     * callback.
     */
    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }


    /**
     * Only rows whose model view is JobListItemView_ are tracked and open the detail screen with
     * their part-time; other rows do nothing.
     */
    void listItemClicked(SimpleItemEntity<TParttime> simpleItemEntity) {
        if (simpleItemEntity.getModelView() == JobListItemView_.class) {
            trackService.track("兼职搜索", "兼职详情", TBiz.PARTTIME, simpleItemEntity.getContent().getId());
            JobDetailActivity_.intent(this).parttime(simpleItemEntity.getContent()).start();
        }
    }
}
