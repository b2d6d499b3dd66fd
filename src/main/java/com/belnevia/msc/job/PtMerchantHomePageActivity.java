/*
 * Employer home page: an employer header followed by that employer's part-time jobs, with
 * pull-to-refresh paging. After the views are set up, a background call waits 500 ms, then fetches
 * the employer. Its answer builds the header and loads the first job page. Pull-down reloads page
 * 0 using the cached header, and pull-up fetches from the cursor held in page.
 */
package com.belnevia.msc.job;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.job.services.ParttimeEmployerService;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TEmployer;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ac_parttime_merchant_home_page)
public class PtMerchantHomePageActivity extends BaseActivity {

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Bean
    ParttimeEmployerService parttimeEmployerService;
    @ViewById
    PullToRefreshListView list_view;
    @ViewById
    DynamicEmptyView dynamicEmptyView;
    /**
     * Employer id from the launch intent; both the employer request and the job requests use it.
     */
    @Extra
    long empId;
    @Bean
    Page page;

    SimpleModelAdapter adapter ;
    /**
     * Header row from the most recent employer fetch, kept so that pull-down can rebuild the list
     * without fetching the employer again.
     */
    private SimpleItemEntity headEntity;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.title_page_parttime_merchant_home_page));
    }

    @AfterViews
    void afterViews() {
        adapter = new SimpleModelAdapter(this, parttimeEmployerService.getModelFactory());
        list_view.setEmptyView(dynamicEmptyView);
        // Removes the list dividers.
        list_view.getRefreshableView().setDividerHeight(0);
        list_view.getRefreshableView().setAdapter(adapter);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getEmployerParttimes(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getEmployerParttimes(false);
            }
        });
        dynamicEmptyView.setDynamicView();
        getDataDelay();
    }
    
    /**
     * Runs on a background thread after a 500 ms delay.
     */
    @Background(delay = 500)
    void getDataDelay() {
    	dynamicEmptyView.setDynamicView();
        getEmployer(true);
    }

    /**
     * A failed employer fetch closes the screen. A successful one caches the header and then asks
     * for jobs, passing isRefresh on so the first load rebuilds the list.
     */
    private void getEmployer(final boolean isRefresh){
        parttimeService.getEmployer(empId,new Callback<TEmployer>() {
            @Override
            public void onComplete(TEmployer result) {
                headEntity = parttimeEmployerService.getEmployerHeader(result,true);

                getEmployerParttimes(isRefresh);
            }
            @Override
            public void onError(AppException e) {
                finish();
            }
        });


    }

    /**
     * The first refresh asks for cursor 0 and paging asks from the stored cursor.
     */
    private void getEmployerParttimes(final boolean blFirstRefresh) {
        parttimeService.getEmployerParttimes(empId, blFirstRefresh ? 0 : page.getCursor(), page.getPageSize(),
                new Callback<TParttimePage>() {
                    @Override
                    public void onComplete(TParttimePage result) {
                        if(blFirstRefresh){
                            // A first refresh rebuilds the list in this order: employer header,
                            // sticky header, then jobs. Pull-down reuses the header from the last
                            // employer fetch rather than fetching it again; before that fetch has
                            // answered there is no header yet, and its answer rebuilds the list.
                            adapter.clearList();
                            if (headEntity != null) {
                                adapter.addItem(headEntity);
                            }
                            adapter.addItem(parttimeEmployerService.getParttimeStickyHeader(getString(R.string.rp_title_sticky_header)));
                        }
                        // More pages are assumed until the check below. For example, with a page
                        // size of 20, a page of 20 items and a nonzero cursor keeps paging on,
                        // while 15 items or a cursor of 0 turns it off.
                        list_view.setMore(true);
                        adapter.addList(parttimeEmployerService.getJobList(result));
                        adapter.notifyDataSetChanged();
                        list_view.onRefreshComplete();
                        // The cursor from this answer is what the next pull-up requests.
                        page.setCursor(result.getCursor());
                        if (result.getItems().size() < page.getPageSize() || page.getCursor() == 0) {
                            list_view.setMore(false);
                        }
                    }

                    @Override
                    public void onError(AppException ex) {
                        // On failure the rows already shown are kept, and the refresh indicator is
                        // stopped so it does not keep spinning.
                        ToastUtils.show(getApplicationContext(), "获取商家兼职失败");
                        list_view.onRefreshComplete();
                    }
                }
        );
    }

    @ItemClick
    @SuppressWarnings("unchecked")
    void myListItemClicked(final SimpleItemEntity<TParttime> entity) {
        // Only job rows open the detail screen; the header rows ignore taps.
        if (entity.getModelView() == JobListItemView_.class) {
            JobDetailActivity_.intent(this).parttime(entity.getContent()).start();
        }
    }
}
