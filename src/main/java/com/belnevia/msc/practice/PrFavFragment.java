/*
 * Loads practices from the practice service's getFavPractices call into a pull-to-refresh list and
 * opens a practice's detail screen when a row is tapped. afterViews wires the list and starts the
 * first load. Pull-down reloads from cursor 0, and pull-up continues from the cursor that
 * handleData stored in page. The loaded rows live in list, which outlives the view, so a rebuilt
 * view redraws them without a new request. The page and data-service beans and the view fields
 * must be set before afterViews runs.
 */
package com.belnevia.msc.practice;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticePage;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.List;
import com.belnevia.msc.R;

public class PrFavFragment extends BaseFragment {

    PullToRefreshListView pullToRefreshListView;

    DynamicEmptyView dynamicEmptyView;

    @Inject
    TPracticeService.AsyncIface practiceService;

    PracticeListDataService jobMineDataService;

    private SimpleModelAdapter adapter;

    Page page;

    /**
     * Holds every loaded entity across view rebuilds. It is null only before the first load, which
     * is how action tells a first start from a returning one.
     */
    private List<SimpleItemEntity> list;

    /**
     * Saved in onPause and handed to the new list view in afterViews, so a view rebuilt after the
     * last page does not offer pull-up again.
     */
    private boolean hasMore = true;

    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(),
                jobMineDataService.getModelFactory());
        pullToRefreshListView.setMore(hasMore);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                        dynamicEmptyView.setDynamicView();
                        // Pull-down goes through delayGetData so that an override can postpone the
                        // reload, which always restarts from cursor 0.
                        delayGetData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                        // Pull-up appends the next page, reading the cursor the previous response
                        // stored in page.
                        netGetData(false);
                    }
                });
        dynamicEmptyView.setDynamicView();
        action();
    }

    private void action() {
        // A non-null list means results from an earlier view survive, so they are redrawn without
        // a request.
        if (list != null) {
            loadCacheData();
        } else {
            list = new ArrayList<>();
            netGetData(true);
        }
    }

    private void loadCacheData() {
        dynamicEmptyView.setEmptyQuietView();
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    void delayGetData() {
        netGetData(true);
    }

    private void netGetData(final boolean isRefresh) {

        Long cursor;
        // A refresh asks for cursor 0. A continuation needs a cursor already stored by handleData.
        if (isRefresh) {
            cursor = 0L;

        } else {
            cursor = page.getCursor().longValue();
        }

        practiceService
                .getFavPractices(
                        cursor,
                        page.getPageSize(),
                        new Callback<TPracticePage>() {

                            @Override
                            public void onComplete(
                                    TPracticePage tPracticePage) {
                                handleData(isRefresh, tPracticePage);
                                dynamicEmptyView
                                        .setQuietView(R.string.practice_empty);
                                loadFinish();
                            }

                            @Override
                            public void onError(AppException e) {
                                super.onError(e);
                                // Failure still calls loadFinish, so the refresh spinner stops and
                                // the list keeps what it held.
                                dynamicEmptyView.setFaidedQuietView();
                                loadFinish();
                            }

                        });

    }

    private void handleData(boolean isRefresh, TPracticePage tPracticePage) {
        if (isRefresh) {
            // Only a refresh drops old rows; a continuation appends to them.
            list.clear();
        }
        list.addAll(jobMineDataService.getFavPracticeList(tPracticePage));
        adapter.setList(list);

        page.setCursor(tPracticePage.getCursor());
        // More is reset to true and then turned off when the page came back short or the new
        // cursor is 0. For example, with page size 20, 12 items turn it off, while 20 items with
        // cursor 40 leave it on.
        pullToRefreshListView.setMore(true);
        if (tPracticePage.getItems().size() < page.getPageSize()
                || page.getCursor().longValue() == 0L) {
            pullToRefreshListView.setMore(false);
        }
    }

    private void loadFinish() {
        // Runs after both success and error, so the adapter redraws and the pull gesture ends
        // either way.
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    void myListItemClicked(SimpleItemEntity<TPractice> tPracticeSimpleItemEntity) {
        // Only rows drawn with PracticeListItemView_ open the detail screen; other row types are
        // ignored.
        if (tPracticeSimpleItemEntity.getModelView() == PracticeListItemView_.class) {
            PracticeDetailActivity_.intent(this)
                    .practice(tPracticeSimpleItemEntity.getContent()).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the list's more-state so that afterViews can restore it if the view is rebuilt.
        hasMore = pullToRefreshListView.hasMore();
    }

}
