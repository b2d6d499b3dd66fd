/*
 * Shows one user's questions as a paged pull-to-refresh list, headed by a row built from that
 * user's profile. The first load and every pull-down go through delayNetGetData, which fetches the
 * profile first and only when that succeeds asks for the first page of questions. A pull-up asks
 * for the next page and keeps the rows already shown. Both callbacks write into the shared adapter
 * and the Page cursor, and each successful or AppException response ends in loadFinish. Responses
 * that arrive after the fragment has lost its activity are dropped.
 */
package com.belnevia.msc.qa.fragments;

import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.question.TQUser;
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

@EFragment(R.layout.frag_qa_fame_answers)
public class QaFameAnswersFragment extends BaseFragment {

    @ViewById
    PullToRefreshListView listView;
    @ViewById
    DynamicEmptyView dynamicEmptyView;
    private SimpleModelAdapter adapter;

    @Bean
    QaMainListDataService mainListDataService;

    @FragmentArg
    long userId;

    @Inject
    TQuestionService.AsyncIface questionService;
    @Inject
    Session session;
    @Bean
    Page page;
    /**
     * Set by the profile callback and added again as the first row on every reset pass of
     * handleData.
     */
    private SimpleItemEntity topHeadEntity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews() {
        // The adapter is built before the listener is set and before the first load, because every
        // callback adds rows to it.
        adapter = new SimpleModelAdapter(getActivity(), mainListDataService.getModelFactory());
        // The list shows this view while the adapter has no rows.
        listView.setEmptyView(dynamicEmptyView);
        listView.getRefreshableView().setAdapter(adapter);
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
        // Puts the empty view in its loading state; the callbacks later switch it to the quiet
        // empty or the failed state.
        dynamicEmptyView.setDynamicView();
        delayNetGetData();
    }


    /**
     * The profile must arrive first, because the reset pass of handleData puts topHeadEntity at
     * the top of the list. If this call fails, no question request is made and the refresh
     * indicator is completed here.
     */
    void getFameUserInfo() {
        questionService.getQUser(userId, new Callback<TQUser>() {
            @Override
            public void onComplete(TQUser result) {
                // Stored before getQuestions(true) runs, so the reset pass finds the new header
                // and not an old one.
                topHeadEntity = mainListDataService.getFameHeader(result);
                getQuestions(true);
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                // The profile may return after the fragment is detached, and then its views must
                // not be touched.
                if (getActivity() != null) {
                    dynamicEmptyView.setFaidedQuietView();
                    loadFinish();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
            }
        });
    }

    public void delayNetGetData() {
        getFameUserInfo();
    }

    /**
     * With blResetRefresh true, the cursor is reset and the list is replaced. With false, the
     * current cursor is used and the new rows are appended.
     */
    private void getQuestions(boolean blResetRefresh) {
        if (blResetRefresh) {
            page.resetPage();
        }
        // When the shown user is the logged-in one, 0 is sent in place of the id. For example,
        // your own profile sends 0, while another user's id 57 is sent as 57.
        long l = session.isMe(userId) ? 0 : userId;
        questionService.getUserQuestions(page.getCursor(), page.getPageSize(), l, 0, new Callback<TQuestionPage>() {
            @Override
            public void onComplete(TQuestionPage result) {
                // Skips all UI work if the fragment has left its activity while the request was
                // running.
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
     * On a reset the rows are cleared and the header is added before the new items, so after any
     * refresh the header is always row zero.
     */
    private void handleData(boolean blResetRefresh, TQuestionPage result) {
        if (blResetRefresh) {
            adapter.clearList();
            page.resetPage();
            adapter.addItem(topHeadEntity);
        }
        adapter.addList(mainListDataService.getMainQuestions(result.getItems(), ""));
        // Loading more is turned on first and then turned off only when this page is short.
        listView.setMore(true);
        // A page shorter than the page size is taken as the last one. For example, with a page
        // size of 20, a reply of 12 items turns pull-up off.
        if (result.getItems().size() < page.getPageSize()) {
            listView.setMore(false);
            // The no-more toast is skipped when the cursor is still 0, so a short reply to a
            // cursor-0 request gives no toast.
            if (page.getCursor() != 0) {
                ToastUtils.show(getActivity(), R.string.no_more_item);
            }

        }
        // Moves to the cursor the server returned, and only after the checks above have read the
        // old one.
        page.increasePage(result.getCursor());
        // A single notify after all adds redraws the list once.
        adapter.notifyDataSetChanged();
    }
}
