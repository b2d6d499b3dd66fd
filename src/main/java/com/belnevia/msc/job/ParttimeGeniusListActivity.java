/*
 * Shows a pull-to-refresh list of recommended part-time jobs from recommendParttimes, paged with a
 * cursor kept in Page. The first load and each pull-down go through getNewDataDelay and replace
 * the list, and a pull-up appends the next page from the stored cursor. The right title button
 * opens ParttimePreferenceActivity; when it returns OK, the list reloads. Tapping a job row tracks
 * the tap and opens JobDetailActivity, passing pathFrom along.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.stat.StatService;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ParttimeGeniusListActivity extends BaseActivity {

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @ViewById(R.id.list_joblist)
    PullToRefreshListView list_view;

    @Bean
    JobListDataService jobListDataService;
    @Bean
    DynamicEmptyView dynamicEmptyView;

    SimpleModelAdapter adapter;

    @Bean
    Page page;

    /**
     * Sent as the first argument of each request; reset to 0 when the preferences come back OK.
     */
    long timeStamp = 0;

    /**
     * 跳转来源
     */
    @Extra
    String pathFrom;

    @ViewById(R.id.tv_tips)
    TextView tvTips;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getString(R.string.parttime_genius));
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.menu_reset);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        // Request code 1 ties this launch to onCategoryAreaResult.
        ParttimePreferenceActivity_.intent(this).pathFrom("genius").startForResult(1);
    }

    @AfterViews
    void afterViews() {
        list_view.setEmptyView(dynamicEmptyView);
        adapter = new SimpleModelAdapter(this, jobListDataService.getModelFactory());
        list_view.setAdapter(adapter);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNewDataDelay();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getParttimes(false);
            }
        });
        getNewDataDelay();
    }

    /**
     * Runs on the UI thread 600 ms after the call, first showing the loading view, then starting a
     * fresh load.
     */
    @UiThread(delay = 600)
    void getNewDataDelay() {
        dynamicEmptyView.setDynamicView();
        getParttimes(true);
    }

    private void getParttimes(final boolean isNew) {
        // A fresh load asks from cursor 0; a load-more uses the cursor saved by the previous
        // handleResult.
        parttimeService.recommendParttimes(timeStamp, isNew ? 0 : page.getCursor(), page.getPageSize(), new Callback<TParttimePage>() {
            @Override
            public void onComplete(TParttimePage result) {
                super.onComplete(result);

                // The page title appears as a tip only when the page has items.
                if (result.getItems() != null && !result.getItems().isEmpty()) {
                    tvTips.setVisibility(View.VISIBLE);
                    tvTips.setText(result.getTitle());
                } else {
                    tvTips.setVisibility(View.GONE);
                }

                // The empty view is switched to its quiet state before the rows are added; it
                // stays visible only if the list ends up empty.
                dynamicEmptyView.setEmptyQuietView("", R.drawable.empty_icon_cry);

                handleResult(isNew, result);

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

    private void handleResult(boolean isNew, TParttimePage result) {
        if (isNew) {
            adapter.clearList();
        }

        if (result.getItems() != null) {
            adapter.addList(jobListDataService.getJobList(result));
        }
        // The next pull-up starts from this cursor.
        page.setCursor(result.getCursor());

        // Load-more is turned on, then off again if the page is the last one: no items, fewer than
        // a page, or cursor 0. For example, with a page size of 20 and 12 items returned, pull-up
        // is disabled.
        list_view.setMore(true);
        if (result.getItems() == null || result.getItems().size() < page.getPageSize() || page.getCursor() == 0) {
            list_view.setMore(false);
            // A tip row is appended only when the end is reached on a load-more, not on a fresh
            // load.
            if (!isNew) {
                adapter.addItem(jobListDataService.getTip(this));
            }
        }
    }

    /**
     * Notifies the adapter, then stops the refresh indicator; both the success and the error path
     * call this.
     */
    @UiThread
    public void loadFinish() {
        adapter.notifyDataSetChanged();
        list_view.onRefreshComplete();
    }

    @OnActivityResult(1)
    void onCategoryAreaResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            timeStamp = 0;
            // Reloads at once without the 600 ms delay or the loading view, replacing the current
            // rows.
            getParttimes(true);
        }
    }

    @ItemClick(R.id.list_joblist)
    void myListItemClicked(SimpleItemEntity<TParttime> e) {
        // Only rows rendered by JobListItemView_ open details, so the tip row added by
        // handleResult does nothing when tapped.
        if (e.getModelView() == JobListItemView_.class) {
            appTrackService.track("猜你喜欢", "兼职详情", TBiz.PARTTIME, e.getContent().getId());
            JobDetailActivity_.intent(this).parttime(e.getContent()).pathFrom(pathFrom).start();
            if ("guess".equals(pathFrom)) {
                StatService.trackCustomEvent(this, "guess_pt_detail");
            }
        }
    }
}
