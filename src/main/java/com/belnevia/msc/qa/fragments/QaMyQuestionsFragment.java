/*
 * Lists questions from getUserQuestions in a paged pull-to-refresh list, sending 0 as the user
 * argument and operationType, read from the "type" argument, as the fourth. The first load and a
 * pull-down reset the Page cursor and replace the rows, while a pull-up appends the next page.
 * Both callbacks update the list and the empty view, then stop the refresh indicator through
 * loadFinish.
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
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.question.TQuestionPage;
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

@EFragment(R.layout.frag_qa_main_my_questions)
public class QaMyQuestionsFragment extends BaseFragment {

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;
    private SimpleModelAdapter adapter;

    @Bean
    QaMainListDataService dataService;

    @Inject
    TQuestionService.AsyncIface questionService;

    @Bean
    Page page;

    @FragmentArg
    int operationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null, and a missing "type" key gives 0.
        operationType = getArguments().getInt("type");
    }

    @AfterViews
    void afterViews() {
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
        // Starts the first load right after the listener and the adapter are in place.
        delayNetGetData();
    }


    public void delayNetGetData() {
        getQuestions(true);
    }

    /**
     * A true flag resets the cursor before the request and clears the rows when the reply arrives.
     * A false flag keeps both and appends.
     */
    private void getQuestions(boolean blResetRefresh) {
        if (blResetRefresh) {
            page.resetPage();
        }
        // The cursor and page size come from Page. The 0 user argument and operationType are sent
        // the same way on every page.
        questionService.getUserQuestions(page.getCursor(), page.getPageSize(), 0, operationType, new Callback<TQuestionPage>() {
            @Override
            public void onComplete(TQuestionPage result) {
                // The base callback runs first, and then the reply is handled.
                super.onComplete(result);
                handleQuestions(blResetRefresh, result);
                dynamicEmptyView.setEmptyQuietView();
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

    private void loadFinish() {
        listView.onRefreshComplete();
    }

    private void handleQuestions(boolean blResetRefresh, TQuestionPage result) {
        if(blResetRefresh) {
            adapter.clearList();
        }
        // The items are turned into rows with "" as the second argument, as in the fame answers
        // list.
        adapter.addList(dataService.getMainQuestions(result.getItems(), ""));
        listView.setMore(true);
        // Only an empty reply turns off loading more. A short, non-empty page leaves it on until
        // the next pull-up returns nothing.
        if (result.getItems().size() == 0) {
            listView.setMore(false);
            if (page.getCursor() != 0) {
                ToastUtils.show(getActivity(), R.string.no_more_item);
            }

        }
        // Advancing after the end check means the toast test reads the cursor this request used.
        page.increasePage(result.getCursor());
        adapter.notifyDataSetChanged();
    }
}
