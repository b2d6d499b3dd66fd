/*
 * Shows the user's favourite part-time jobs in a pull-to-refresh list, paged by cursor through
 * getFavParttimes and filtered by the blPractice argument. afterViews builds the adapter and
 * refresh listener, then action either shows the list kept from an earlier view creation or starts
 * a first load. Responses are converted by JobMineDataService into row entities that replace the
 * list on refresh or are appended to it on load-more. Tapping a job row opens its detail screen.
 */
package com.belnevia.msc.job;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.job.services.JobMineDataService;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_job_mine_collect)
public class JobMineCollectFragment extends BaseFragment {

    @ViewById
    PullToRefreshListView pullToRefreshListView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;

    @Inject
    TParttimeService.AsyncIface tParttimeService;

    @Bean
    JobMineDataService jobMineDataService;

    @Bean
    Page page;

    @FragmentArg
    boolean blPractice;

    /**
     * The list outlives the fragment's view, so when the view is recreated action shows it without
     * refetching; null means nothing has been loaded yet.
     */
    private List<SimpleItemEntity> list;
    /**
     * Saved in onPause and reapplied in afterViews so a recreated view keeps the load-more state.
     */
    private boolean hasMore=true;

    @AfterViews
    void afterViews(){
        adapter = new SimpleModelAdapter(getActivity(), jobMineDataService.getModelFactory());
        pullToRefreshListView.setMore(hasMore);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Shows the loading state before the refresh request is issued.
                dynamicEmptyView.setDynamicView();
                // delayGetData is marked @UiThread, so the refresh is posted to the UI thread
                // instead of running inside the pull callback.
                delayGetData();
            }

            @Override
            public void onPullUpToRefresh(
                PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Load-more continues from the cursor stored by the previous response.
                netGetData(false);
            }
        });
        dynamicEmptyView.setDynamicView();

        action();

    }

    private void action() {
        if(list != null){
            loadCacheData();
        }else{
            list = new ArrayList<SimpleItemEntity>();
            // The first load is a refresh, so it requests cursor 0.
            netGetData(true);
        }
    }

    private void loadCacheData() {
        dynamicEmptyView.setEmptyQuietView();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    @UiThread
    void delayGetData(){
        netGetData(true);
    }

    private void netGetData(final boolean isRefresh){
        // A refresh always starts at cursor 0L; load-more passes the stored cursor with the
        // configured page size.
        tParttimeService.getFavParttimes(isRefresh ? 0L : page.getCursor(), page.getPageSize(), blPractice, new Callback<TParttimePage>() {
            @Override
            public void onComplete(TParttimePage result) {
                super.onComplete(result);
                handleData(isRefresh, result);
                // The empty view becomes a quiet empty state, visible only when the list has no
                // rows because it is the list's empty view.
                dynamicEmptyView.setEmptyQuietView();
                loadFinish();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                loadFinish();
            }
        });
    }

    private void handleData(boolean isRefresh,TParttimePage tParttimePage) {
        if (isRefresh) {
            // Refresh replaces the rows, while load-more appends to them.
            list.clear();
        }
        List<SimpleItemEntity> data = jobMineDataService.getJobList(tParttimePage);
        list.addAll(data);
        adapter.setList(list);
        // The response cursor is stored so the next load-more request starts from it.
        page.setCursor(tParttimePage.getCursor());
        // More is enabled first and cleared just below; with a page size of 20, a response of 12
        // items or a returned cursor of 0 turns it off.
        pullToRefreshListView.setMore(true);
        // A short page or a zero cursor means there is nothing more to load
        if(tParttimePage.getItems().size() < page.getPageSize() || page.getCursor() == 0){
            pullToRefreshListView.setMore(false);
        }
    }

    private void loadFinish(){
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    @ItemClick()
    void myListItemClicked(SimpleItemEntity<TParttime> simpleItemEntity){
        // Only rows whose model view is JobListItemView_ open details, and other row kinds ignore
        // taps.
        if (simpleItemEntity.getModelView() == JobListItemView_.class) {
            JobDetailActivity_.intent(getActivity()).parttime(simpleItemEntity.getContent()).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captured before the view goes away so afterViews can restore it.
        hasMore = pullToRefreshListView.hasMore();
    }
}
