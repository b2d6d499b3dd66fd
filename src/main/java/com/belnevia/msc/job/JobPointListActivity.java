/*
 * Shows a pull-to-refresh list of the locations returned by getPtLocations for the id passed in as
 * an extra. Rows are built by jobPointService and shown through a SimpleModelAdapter. A pull-down,
 * or the first load in afterViews, replaces the rows, and a pull-up appends to them. Both paths
 * end in the same callback, which stops the refresh indicator and switches the shared
 * DynamicEmptyView between its loading, empty and failed states.
 */
package com.belnevia.msc.job;

import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.service.JobPointService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity
public class JobPointListActivity extends BaseActivity
{
    @Inject
    TParttimeService.AsyncIface tParttimeService;

    /**
     * 外部传来的信息
     */
    @Extra
    long id;

    @ViewById(R.id.list_job_point)
    PullToRefreshListView pullToRefreshListView;

    @Bean
    Page page;

    @Bean
    JobPointService jobPointService;

    @Bean
    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;

    @AfterViews
    void afterViews()
    {

        // The adapter renders rows with the factory from jobPointService, so the SimpleItemEntity
        // objects it receives must come from the same service's getWrapperList.
        adapter = new SimpleModelAdapter(this, jobPointService.getFactory());
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        // The list shows dynamicEmptyView in place of rows only while the adapter is empty, so its
        // loading, empty or failed state is visible only when there is nothing to list.
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView)
            {
                // The loading state is set before the request so an empty list shows a spinner.
                // setMore(true) re-enables pull-up, which handleData turns off after each
                // successful load.
                dynamicEmptyView.setDynamicView();
                pullToRefreshListView.setMore(true);
                delayGetDynamicData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // isRefresh false keeps the current rows, and the new result is appended after
                // them.
                netGateData(false);
            }
        });
        dynamicEmptyView.setDynamicView();
        delayGetDynamicData();
    }

    /**
     * AndroidAnnotations runs this on the UI thread, posting the call when it comes from
     * elsewhere. A refresh always passes true, which clears the rows first.
     */
    @UiThread
    void delayGetDynamicData()
    {
        netGateData(true);
    }

    private void netGateData(final boolean isRefresh)
    {
        // Refresh and append send the same request for the id extra; only isRefresh decides
        // whether the old rows are cleared.
        tParttimeService.getPtLocations(id, new Callback<List<TLocation>>()
        {
            @Override
            public void onComplete(List<TLocation> result)
            {
                super.onComplete(result);
                handleData(isRefresh, result);

                // The adapter is notified and the refresh indicator stopped before the empty view
                // switches to its quiet empty state, which is seen only if the result gave no
                // rows.
                loadFinish();
                dynamicEmptyView.setEmptyQuietView();
            }

            @Override
            public void onError(Exception ex)
            {
                super.onError(ex);

                loadFinish();
                // On failure the rows are left as they were; only the empty view changes, to its
                // failed state.
                dynamicEmptyView.setFaidedQuietView();
            }
        });
    }

    private void handleData(boolean isRefresh, List<TLocation> result)
    {
        if (isRefresh){
            // Only a refresh clears the rows. Without this, a pull-down would duplicate every row.
            adapter.clearList();
        }

        List<SimpleItemEntity> list = jobPointService.getWrapperList(result);

        adapter.addList(list);
        // After any successful load, load-more is turned off until the next pull-down turns it
        // back on.
        pullToRefreshListView.setMore(false);
    }

    private void loadFinish()
    {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }


    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(3);
        getTitleBar().setTitleName(R.string.point_join_ptjob);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }
}
