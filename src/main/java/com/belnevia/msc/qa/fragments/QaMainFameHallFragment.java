/*
 * Shows a paged pull-to-refresh list of users for one board, fetched with getQUsers. The first
 * load and a pull-down reset to the first page, and a pull-down also posts a refresh action string
 * on the default EventBus. A pull-up appends the next page from the Page cursor. As a scrollable
 * fragment, it reports whether its inner ListView can still scroll, so the container can decide
 * where a scroll gesture goes.
 */
package com.belnevia.msc.qa.fragments;

import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseScrollableFragment;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.question.TQUserPage;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.qa.services.QaMainListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EFragment(R.layout.frag_qa_main_fame_hall)
public class QaMainFameHallFragment extends BaseScrollableFragment {

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;
    private SimpleModelAdapter adapter;

    @Bean
    QaMainListDataService mainListDataService;

    @Inject
    TQuestionService.AsyncIface questionService;
    @Bean
    Page page;
    @FragmentArg
    long boardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again from the "boardId" argument. getArguments() must not be null here, or
        // onCreate throws.
        boardId = getArguments().getLong("boardId");
    }

    @AfterViews
    void afterViews() {
        adapter = new SimpleModelAdapter(getActivity(), mainListDataService.getModelFactory());
        listView.setEmptyView(dynamicEmptyView);
        // The adapter is set on the inner ListView that the pull-to-refresh wrapper holds.
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh action string is posted before reloading, so any String subscriber
                // on the default bus can refresh together with this list.
                EventBus.getDefault().post("com.belnevia.msc.action.refresh");
                delayNetGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQUsers(false);
            }
        });

        dynamicEmptyView.setDynamicView();
        delayNetGetData();
    }

    public void delayNetGetData() {
        getQUsers(true);
    }

    /**
     * A true flag resets the cursor first, and the same flag is passed to handleData so that the
     * rows are cleared only on a reset.
     */
    private void getQUsers(boolean blResetRefresh) {
        if (blResetRefresh) {
            page.resetPage();
        }
        // The reply carries the items and the next cursor, which handleData reads.
        questionService.getQUsers(page.getCursor(), page.getPageSize(), boardId, new Callback<TQUserPage>() {
            @Override
            public void onComplete(TQUserPage result) {
                if (getActivity() != null) {
                    handleData(blResetRefresh, result);
                    dynamicEmptyView.setEmptyQuietView();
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

    private void handleData(boolean blResetRefresh, TQUserPage result) {
        if (blResetRefresh) {
            adapter.clearList();
        }
        adapter.addList(mainListDataService.getMainFames(result.getItems()));
        listView.setMore(true);
        // An empty page marks the end, and the toast appears only when the cursor is non-zero.
        if (result.getItems().size() == 0) {
            listView.setMore(false);
            if (page.getCursor() != 0) {
                ToastUtils.show(getActivity(), R.string.no_more_item);
            }

        }
        // The next request uses the cursor the server returned for this page.
        page.increasePage(result.getCursor());
        adapter.notifyDataSetChanged();

    }

    private void loadFinish() {
        listView.onRefreshComplete();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the views are bound, and after that gives the inner ListView's
        // answer. A negative direction checks upward scrolling and a positive one downward, as
        // View.canScrollVertically defines it.
        return listView != null && listView.getRefreshableView().canScrollVertically(direction);
    }
}
