/*
 * Part-time job search list with pull-to-refresh. When the views are ready it fetches query hints
 * and then the ability dictionary, showing them as suggestion rows. A search through
 * netGetData(String) clears those rows and loads page 0 for the new keyword. Pull-down reloads
 * page 0 and pull-up loads the next page from the cursor held in page. Tapping a job row opens its
 * detail screen.
 */
package com.belnevia.msc.job;

import android.widget.AbsListView;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtQuery;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.service.JobListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

public class PtListFragment extends BaseFragment {
    @Inject
    TParttimeService.AsyncIface parttimeService;
    @Inject
    TDictService.AsyncIface dictService;

    @Inject
    protected AppTrackService trackService;

    private SimpleModelAdapter adapter;

    /**
     * One query object is reused for every request, so the last keyword stays in force for later
     * pull-down and pull-up loads.
     */
    private TPtQuery tPtQuery = new TPtQuery();

    /**
     * Suggestion rows built from the query hints and the ability dictionary; they stay on screen
     * until a search or refresh clears the list.
     */
    private SimpleItemEntity hotKeyEntity, abilityEntity;

    @ViewById
    PullToRefreshListView pullToRefreshListView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;

    @Bean
    Page page;
    @Bean
    JobListService jobListService;

    @AfterViews
    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(), jobListService.getPtFactory());
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        // Paging is turned off until handleData sees a full page.
        pullToRefreshListView.setMore(false);
        pullToRefreshListView.setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Pull-down shows the loading state and then reloads page 0 through the background
                // method.
                dynamicEmptyView.setDynamicView();
                delayNetGetData();
            }

            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                netGetData(false);
                trackService.track("兼职搜索","上拉");
            }
        });

        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll that is not idle hides the soft keyboard.
                if (scrollState != SCROLL_STATE_IDLE) {
                    DeviceUtil.hideIME(getActivity(), dynamicEmptyView);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        dynamicEmptyView.setQuietView(R.string.empty_default);
        getHotKeys();
    }

    /**
     * The ability dictionary is requested only from inside this callback, so the two requests run
     * one after the other. It is still loaded when the hint list is null or empty, and in that
     * case no hot-key row is made.
     */
    private void getHotKeys() {
        parttimeService.getQueryHints(new Callback<List<TNPair>>() {
            @Override
            public void onComplete(List<TNPair> result) {
                if (result != null && result.size() > 0) {
                    hotKeyEntity = jobListService.getHotKeys(result);
                }
                getAbilities();
            }
        });
    }

    private void getAbilities() {
        dictService.getDict("user.ability", 0, new Callback<TDict>() {
            @Override
            public void onComplete(TDict result) {
                // Rebuilds the list as the hot-key row, when one exists, followed by the ability
                // row.
                abilityEntity = jobListService.getAbility(result, false);
                adapter.clearList();
                if (hotKeyEntity != null) {
                    adapter.addItem(hotKeyEntity);
                }
                adapter.addItem(abilityEntity);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setKey(String key) {
        tPtQuery.setKeyword(key);
    }

    /**
     * Runs on a background thread; the request it starts answers through its callback.
     */
    @Background
    void delayNetGetData() {
        netGetData(true);
    }

    /**
     * Search entry point: empties the list, shows the loading state, stores the keyword, and then
     * requests the first page.
     */
    public void netGetData(String key) {
        adapter.clearList();
        adapter.notifyDataSetChanged();
        dynamicEmptyView.setDynamicView();
        setKey(key);
        netGetData(true);
    }

    /**
     * A refresh always asks for cursor 0, while paging asks from the cursor returned by the last
     * response. The location is read from the application object at each request, and practice is
     * reset to false each time.
     */
    private void netGetData(final boolean refresh) {
        TLocation tLocation = new TLocation();
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        tPtQuery.setPractice(false);
        parttimeService.queryParttimes(refresh ? 0 : page.getCursor(), page.getPageSize(), tLocation, tPtQuery, new Callback<TParttimePage>() {
            @Override
            public void onComplete(TParttimePage result) {
                super.onComplete(result);
                // After any successful answer the empty view shows the no-content message rather
                // than the default one.
                dynamicEmptyView.setQuietView(R.string.empty_content);
                handleData(refresh, result);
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

    /**
     * A refresh replaces the rows and paging appends to them. The new cursor is stored for the
     * next pull-up.
     */
    private void handleData(boolean refresh, TParttimePage tParttimePage) {
        if (refresh) {
            adapter.clearList();
        }
        List<SimpleItemEntity> list = jobListService.getWrapperListPt(tParttimePage);
        adapter.addList(list);

        jobListService.updateList(adapter.getList(),  JobListItemView_.class);
        page.setCursor(tParttimePage.getCursor());

        pullToRefreshListView.setMore(true);
        // Paging ends when a page is short or the returned cursor is 0. For example, with a page
        // size of 20, an answer of 12 items turns it off. Only when paging reaches that end is a
        // tip row added below the results.
        if (tParttimePage.getItems().size() < page.getPageSize() || page.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
            if (!refresh) {
                adapter.addItem(jobListService.getTip(getActivity()));
            }
        }
    }

    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    @ItemClick
    @SuppressWarnings("unchecked")
    void listItemClicked(final SimpleItemEntity<TParttime> entity) {
        // Only job rows open the detail screen; taps on suggestion or tip rows do nothing here.
        if (entity.getModelView() == JobListItemView_.class) {
            //兼职搜索－兼职详情
            trackService.track("兼职搜索","兼职详情", TBiz.PARTTIME, entity.getContent().getId());
            JobDetailActivity_.intent(this).parttime(entity.getContent()).start();
        }
    }
}
