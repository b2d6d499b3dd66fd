/*
 * Shows a pull-to-refresh list of part-time orders for the type given as a fragment argument.
 * afterViews builds the adapter and wires pull-down to a delayed first-page reload and pull-up to
 * the next page. action then either redisplays a list the fragment already holds or starts the
 * first request. Each response goes through handleData, which resets on refresh and appends
 * wrapped items. When a page comes back short, it marks the end of data with a trailing tip. It
 * also advances the saved Page cursor. Callbacks update the views only while the fragment is
 * attached.
 */
package com.belnevia.msc.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.job.services.JobMineDataService;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrderPage;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment
public class PrMineFragment extends BaseFragment{

    @ViewById
    DynamicEmptyView dynamicEmptyView;

    @ViewById(R.id.prListView)
    PullToRefreshListView pullToRefreshListView;

    @ViewById(R.id.tv_marquee_next)
    TextView tv_marquee_next;

    @Inject
    TParttimeService.AsyncIface tParttimeService;

    @Bean
    JobMineDataService jobMineDataService;

    private SimpleModelAdapter adapter;

    /**
     * Stays null until the first action call; a non-null list means this fragment instance already
     * loaded data, so a rebuilt view reuses it instead of fetching.
     */
    private List<SimpleItemEntity> list;

    @FragmentArg
    int type;

    @InstanceState
    Page page;

    /**
     * Starts true and is updated from the list view in onPause, so a rebuilt view restores the
     * load-more state in afterViews.
     */
    private boolean hasMore = true;

    @AfterViews
    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(), jobMineDataService.getModelFactory());
        pullToRefreshListView.setMore(hasMore);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 数据重新初始化
                dynamicEmptyView.setDynamicView();
                delayGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netGetData(false);
            }
        });
        // Only type 8 shows the marquee text view; every other type hides it.
        if (type==8) {
            tv_marquee_next.setVisibility(View.VISIBLE);
        }else {
            tv_marquee_next.setVisibility(View.GONE);
        }
        dynamicEmptyView.setDynamicView();
        action();
    }

    private void action() {
        if (list != null) {
            loadCacheData();
        } else {
            list = new ArrayList<SimpleItemEntity>();
            netGetData(true);
        }
    }

    private void loadCacheData() {
        dynamicEmptyView.setEmptyQuietView();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the UI thread about 500 ms after being called, so pull-down reloads the first page
     * after that delay.
     */
    @UiThread(delay = 500)
    void delayGetData() {
        netGetData(true);
    }

    private void netGetData(final boolean isRefresh) {
        // A refresh always asks from cursor 0; a load-more continues from the cursor that the last
        // response stored in page.
        tParttimeService.getPtOrders(isRefresh ? 0 : page.getCursor(), page.getPageSize(), type,
                true, new Callback<TPtOrderPage>() {
                    @Override
                    public void onComplete(TPtOrderPage result) {
                        super.onComplete(result);
                        // If the fragment has been detached, the response is dropped entirely and
                        // neither the list nor the page cursor changes.
                        if (getActivity() != null) {
                            handleData(isRefresh, result);
                            dynamicEmptyView.setQuietView(R.string.msc_empty_data_my_jop);
                            loadFinish();
                        }
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        if (getActivity() != null) {
                            dynamicEmptyView.setFaidedQuietView();
                            loadFinish();
                        }
                    }
                });
    }

    /**
     * Example with a page size of 10: a refresh returning 4 items clears the list, adds the
     * wrapped items, turns load-more off and appends the tip. A refresh returning none leaves the
     * list empty with no tip, so the empty view can show instead.
     */
    private void handleData(boolean isRefresh, TPtOrderPage tPtOrderPage) {
        if (isRefresh) {
            page.resetPage();
            list.clear();
            pullToRefreshListView.setMore(true);
        }
        list.addAll(jobMineDataService.getWrapperList(tPtOrderPage));
        // The short-page test uses the raw item count of the response, not the size of the wrapped
        // list.
        if (tPtOrderPage.getItems().size() < page.getPageSize()) {
            pullToRefreshListView.setMore(false);
            if (!list.isEmpty())
                list.add(jobMineDataService.getTip(getActivity()));
        }
        adapter.setList(list);
        // The next load-more reads the cursor recorded here.
        page.increasePage(tPtOrderPage.getCursor());
    }

    /**
     * Called after both success and error so the adapter redraws and the pull indicator is
     * released.
     */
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
        hasMore = pullToRefreshListView.hasMore();
    }

    /**
     * 更新列表
     * 
     * @param intent
     */
    void updateList(Intent intent) {
        netGetData(true);
    }
}
