/*
 * Shows an employer's home page: a header built from the employer record, a section header, then
 * the employer's practices in a pull-to-refresh list. Loading runs in two steps, the employer
 * first and then the first page of practices. Later pulls fetch only practices. Paging state lives
 * in the Page bean: pull-down asks from cursor 0, and pull-up asks from the cursor saved from the
 * last reply.
 */
package com.belnevia.msc.practice;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.job.services.ParttimeEmployerService;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TEmployer;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticePage;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import com.belnevia.msc.R;

/**
 * 商家主页
 */
@EActivity(R.layout.activity_pr_employer)
public class PrEmployerActivity extends BaseActivity {
    @ViewById
    PullToRefreshListView list_view;

    /**
     * Employer id taken from the launching intent; 0 if the intent carried none.
     */
    @Extra long empId;

    @ViewById
    DynamicEmptyView dynamicEmptyView;

    @Inject
    TParttimeService.AsyncIface parttimeService;
    @Inject
    TPracticeService.AsyncIface practiceService;

    @Bean
    ParttimeEmployerService parttimeEmployerService;

    @Bean
    Page page;

    /**
     * Built once from the employer reply and reused on every pull-down, since refreshes do not
     * fetch the employer again.
     */
    private SimpleItemEntity headEntity;

    SimpleModelAdapter adapter;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.pr_employer_title));
    }

    @AfterViews
    void afterViews() {
        // The adapter must exist before the list is wired, since setAdapter and the refresh
        // callbacks below both use it.
        adapter = new SimpleModelAdapter(this, parttimeEmployerService.getModelFactory());

        list_view.setEmptyView(dynamicEmptyView); // 动态设置空view
        list_view.getRefreshableView().setDividerHeight(0);
        list_view.getRefreshableView().setAdapter(adapter);

        // Pull-down reloads from the start and rebuilds the list; pull-up appends the next page.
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

        // Starts the load after the 500 ms delay declared on getDataDelay rather than straight
        // away.
        getDataDelay();
    }

    @UiThread(delay = 500)
    void getDataDelay(){
        dynamicEmptyView.setDynamicView();
        getEmployer(true);
    }

    @ItemClick(R.id.list_view)
    void myListItemClicked(SimpleItemEntity<TPractice> entity) {
        if (entity.getModelView() == PracticeListItemView_.class) {
            PracticeDetailActivity_.intent(this).practice(entity.getContent()).start();
        }
    }

    /**
     * Fetches the employer, then chains to the practice load so the header exists before the list
     * is rebuilt; if the employer cannot be loaded, the screen closes.
     */
    private void getEmployer(final boolean blFirstRefresh){
        parttimeService.getEmployer(empId, new Callback<TEmployer>() {
            @Override
            public void onComplete(TEmployer result) {
                headEntity = parttimeEmployerService.getEmployerHeader(result,false);
                getEmployerParttimes(blFirstRefresh);
            }

            @Override
            public void onError(AppException e) {
                finish();
            }
        });
    }

    private void getEmployerParttimes(final boolean blFirstRefresh){
        // A first refresh asks from cursor 0, otherwise from the cursor kept in page; the page
        // size also comes from page.
        practiceService.getEmployerPractices(empId, blFirstRefresh? 0 : page.getCursor(), page.getPageSize(), new Callback<TPracticePage>() {
            @Override
            public void onComplete(TPracticePage result) {
                // On a first refresh the list is rebuilt as header (if any), section header, then
                // practices; a pull-up only appends.
                if(blFirstRefresh) {
                    adapter.clearList();
                    if (headEntity != null) {
                        adapter.addItem(headEntity);
                    }
                    adapter.addItem(parttimeEmployerService.getParttimeStickyHeader(getString(R.string.rp_title_sticky_header)));
                }
                // More loading is turned back on first and switched off below when the reply shows
                // the end.
                list_view.setMore(true);
                adapter.addList(parttimeEmployerService.getPractices(result));
                adapter.notifyDataSetChanged();
                list_view.onRefreshComplete();

                page.setCursor(result.getCursor());
                // The end is a short page or a zero cursor. With a page size of 20, a reply of 12
                // items stops further pull-ups, while 20 items with cursor 57 leaves them on.
                if (result.getItems().size() < page.getPageSize() || page.getCursor() == 0) {
                    list_view.setMore(false);
                }
            }

            @Override
            public void onError(AppException e) {
                // On failure the list and the saved cursor stay as they were, so the same pull can
                // be tried again.
                ToastUtils.show(getApplicationContext(), "获取商家实习失败");
                list_view.onRefreshComplete();
            }
        });
    }
}
