/*
 * Lists answers from getUserAnswers in a paged pull-to-refresh list, with 0 and 1 as the two fixed
 * request arguments. The first load and a pull-down call getQuestions(true), which resets the Page
 * cursor and replaces the rows. A pull-up calls getQuestions(false), which appends the next page.
 * Here the end of the list is found by an empty reply, not by a short one.
 */
package com.belnevia.msc.qa.fragments;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.question.TAnswerPage;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.qa.services.QaQuestionDetailDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frag_qa_main_my_questions)
public class QaFavFragment extends BaseFragment {

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;
    private SimpleModelAdapter adapter;

    @Bean
    QaQuestionDetailDataService dataService;

    @Inject
    TQuestionService.AsyncIface questionService;

    @Bean
    Page page;

    @AfterViews
    void afterViews() {
        // The empty view is attached before the adapter is filled, so it covers the first load.
        listView.setEmptyView(dynamicEmptyView);
        adapter = new SimpleModelAdapter(getActivity(), dataService.getModelFactory());
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                delayNetGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestions(false);
            }
        });
        dynamicEmptyView.setDynamicView();
        // Starts the first load as soon as the views are bound.
        delayNetGetData();
    }

    /**
     * Both the first load and a pull-down come here, so each of them resets to the first page.
     */
    public void delayNetGetData() {
        getQuestions(true);
    }

    private void getQuestions(boolean blResetRefresh) {
        if (blResetRefresh) {
            page.resetPage();
        }
        // The cursor and page size come from Page, and the two trailing numbers are sent unchanged
        // on every call.
        questionService.getUserAnswers(page.getCursor(), page.getPageSize(), 0, 1, new Callback<TAnswerPage>() {
            @Override
            public void onComplete(TAnswerPage result) {
                // Drops the reply if the fragment is no longer attached, because views and the
                // activity context are used below.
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

    private void loadFinish() {
        listView.onRefreshComplete();
    }

    /**
     * The reply items are turned into rows by dataService.getAnswers and added after any existing
     * rows unless this is a reset.
     */
    private void handleData(boolean blResetRefresh, TAnswerPage result) {
        if (blResetRefresh) {
            adapter.clearList();
        }
        adapter.addList(dataService.getAnswers(result.getItems()));
        listView.setMore(true);
        // Only an empty page ends loading. For example, a page of 5 when the size is 20 keeps
        // pull-up on, and the next pull-up gets 0 items and turns it off.
        if (result.getItems().size() == 0) {
            listView.setMore(false);
            if (page.getCursor() != 0) {
                ToastUtils.show(getActivity(), R.string.no_more_item);
            }
        }
        // The cursor is advanced after the end check, so that check still sees the cursor used for
        // this request.
        page.increasePage(result.getCursor());
        adapter.notifyDataSetChanged();
    }
}
