/*
 * Shows the subject list as a paged pull-to-refresh list of posts fetched through tPostService,
 * with the paging cursor kept in the Page bean. afterViews wires the list and starts a delayed
 * first load. Pull-down reloads from cursor 0 and pull-up appends the next page. handleData
 * converts each page through subjectListService and decides when paging ends, and loadFinish stops
 * the indicators after success or error.
 */
package com.belnevia.msc.activities;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.post.TPostService;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.service.SubjectListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_subjectlist)
public class SubjectListActivity extends BaseActivity {
    @ViewById(R.id.lvMessage)
    PullToRefreshListView pullToRefreshListView;

    @ViewById(R.id.emptyView)
    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;
    @Inject
    TPostService.AsyncIface tPostService;
    @Bean
    SubjectListService subjectListService;

    @Bean
    Page page;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(3);
        getTitleBar().setTitleName(R.string.subject);
    }

    @AfterViews
    void afterViews() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.list_layout_animation);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animation);
        // Each list item starts its animation 0.2 of the animation's duration after the previous
        // one.
        layoutAnimationController.setDelay(0.2f);
        pullToRefreshListView.getRefreshableView().setLayoutAnimation(layoutAnimationController);

        adapter = new SimpleModelAdapter(this, subjectListService.getFactory());
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                delayNetGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                netGetData(false);
            }
        });

        dynamicEmptyView.setDynamicView();
        delayNetGetData();
    }

    /**
     * Runs on a background thread 200 ms later and reloads from cursor 0.
     */
    @Background(delay = 200)
    void delayNetGetData() {
        netGetData(true);
    }


    private void netGetData(final boolean isRefresh) {

        tPostService.getPosts(isRefresh ? 0 : page.getCursor(), page.getPageSize(), new Callback<TContentPage>() {
            @Override
            public void onComplete(TContentPage result) {
                super.onComplete(result);
                handleData(isRefresh, result);
                loadFinish();

            }

            @Override
            public void onError(Exception ex) {
                // On error the list keeps its current rows; only the indicators stop.
                super.onError(ex);
                loadFinish();

            }
        });
    }

    /**
     * A refresh resets the page and clears the list before adding rows. Paging is switched back on
     * for every page and off again on the last one.
     */
    private void handleData(boolean isRefresh, TContentPage result) {
        if (isRefresh) {
            page.resetPage();
            adapter.clearList();
        }

        adapter.addList(subjectListService.getWrapperList(result));

        pullToRefreshListView.setMore(true);
        page.setCursor(result.getCursor());
        // Last page reached: stop loading more and show the end tip
        if (page.getCursor() == 0 || result.getItems().size() < page.getPageSize()) {
            pullToRefreshListView.setMore(false);
            // The end tip is added only when a pull-up reaches the end, not when a refresh returns
            // a single short page.
            if (!isRefresh) {
                adapter.addItem(subjectListService.getTip(this));
            }
        }
    }

    /**
     * Also stops the title bar refresh indicator.
     */
    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        getTitleBar().setRefreshing(false);
    }
}
