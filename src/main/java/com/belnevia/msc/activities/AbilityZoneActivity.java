/*
 * Shows a pull-up-to-load list of part-time jobs, filtered by ability ids, below an ability picker
 * whose options come from a dictionary lookup. afterViews wires the list and then requests both
 * the abilities and the first page. getParttimes queries with the app's stored location and the
 * shared tPtQuery, and handleData merges the rows and moves the page cursor. A HashSet of ids
 * posted on the event bus replaces the query's ability ids and reloads from the start; it is
 * received only between onResume and onPause. Tapping a job row opens its detail screen.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.customitemview.AbilityGroupView;
import com.belnevia.msc.job.JobDetailActivity_;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.service.JobListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

// 能力专区
public class AbilityZoneActivity extends BaseActivity {

    @Inject
    TDictService.AsyncIface dictService;
    @Inject
    TParttimeService.AsyncIface parttimeService;
    DynamicEmptyView dynamicEmptyView;
    PullToRefreshListView pullToRefreshListView;
    AbilityGroupView ability_view;
    JobListService jobListService;
    Page page;

    private SimpleModelAdapter adapter;
    /**
     * Shared filter for every part-time query. Only its ability ids are set here, by onEvent, so
     * they persist across later page loads.
     */
    private TPtQuery tPtQuery = new TPtQuery();//兼职查询条件

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.ability_zone_title);
    }

    void afterViews() {
        adapter = new SimpleModelAdapter(this, jobListService.getPtFactory());
        // The empty view shows while the adapter has no rows, and the query callbacks switch its
        // text between an empty message and a failed state.
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        // Load-more stays off until a response shows a full page with a nonzero cursor.
        pullToRefreshListView.setMore(false);
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down does nothing. Only pull-up loads, and it appends the next page rather than
            // replacing the list.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            }

            @Override

            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                getParttimes(false);
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // The two requests run independently, so the job list does not wait for the ability
        // picker.
        getAbilities();
        getParttimes(true);
    }

    /**
     * With isRefresh true the query starts at cursor 0 and handleData later clears the list. With
     * false it continues from the cursor saved by the last handleData.
     */
    private void getParttimes(final boolean isRefresh) {
        TLocation location = new TLocation();
        location.setLatE6(MscApplication.getInstance().mLatutude);
        location.setLngE6(MscApplication.getInstance().mLongitude);
        parttimeService.queryParttimes(isRefresh ? 0 : page.getCursor(), page.getPageSize(), location, tPtQuery, new Callback<TParttimePage>() {
            @Override
            public void onComplete(TParttimePage tParttimePage) {
                super.onComplete(tParttimePage);
                // Once any response arrives, the empty view switches to the ability-zone empty
                // text; onError uses the failed state instead.
                dynamicEmptyView.setQuietView(R.string.ability_zone_empty);
                handleData(isRefresh, tParttimePage);
                // loadFinish runs on both success and failure, so the pull indicator stops either
                // way.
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
     * Replaces or appends the wrapped rows, then stores the server cursor for the next pull-up.
     * More is enabled only when the page is full and the cursor is nonzero. With a page size of
     * 20, a page of 20 items and cursor 40 keeps more on, while 12 items or cursor 0 turns it off.
     */
    private void handleData(boolean isRefresh, TParttimePage tParttimePage) {
        if (isRefresh) {
            adapter.clearList();
        }
        List<SimpleItemEntity> lst = jobListService.getWrapperListPt(tParttimePage);
        adapter.addList(lst);

        page.setCursor(tParttimePage.getCursor());
        pullToRefreshListView.setMore(true);
        if (tParttimePage.getItems().size() < page.getPageSize() || page.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
        }
    }

    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * 获取擅长的能力列表
     */
    private void getAbilities() {
        // Fetches the user.ability dictionary with value 0. Only the success path is handled here.
        dictService.getDict("user.ability", 0l, new Callback<TDict>() {
            @Override
            public void onComplete(TDict tDict) {
                ability_view.setModel(jobListService.getAbility(tDict, true));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering here and unregistering in onPause means ability selections are delivered
        // only while this screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 查询能力按的回调
     */
    public void onEvent(HashSet<Integer> hashSet) {
        // Copies the set into a list because the query takes a List, so list order follows the
        // HashSet's iteration order. The reload then starts from cursor 0 and clears the old
        // results.
        List<Integer> list = new ArrayList<Integer>();
        list.addAll(hashSet);
        tPtQuery.setAbilityIds(list);
        getParttimes(true);
    }

    /**
     * Only rows whose model view is JobListItemView_ open the detail screen; other row types are
     * ignored.
     */
    void myListItemClicked(SimpleItemEntity<TParttime> item) {
        if (item.getModelView() == JobListItemView_.class) {
            JobDetailActivity_.intent(this).parttime(item.getContent()).start();
        }
    }
}
