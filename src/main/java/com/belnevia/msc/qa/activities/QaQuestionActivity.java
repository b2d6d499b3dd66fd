/*
 * Shows one question and its answers in a pull-to-refresh list, with a bottom bar for following,
 * editing and answering. onCreate takes the question id from the launching URI, and afterViews
 * builds the adapter and then loads the question. Only an enabled question is kept; its header
 * rows are bound, and after that answers are fetched through a shared page cursor. Pulling down
 * resets the cursor and rebuilds the list, while pulling up appends the next page. The field
 * question stays null until that load succeeds, so the share, answer and follow handlers guard on
 * it.
 */
package com.belnevia.msc.qa.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.question.TAnswerPage;
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.qa.services.QaQuestionDetailDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.RoboGuice;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_question_detail)
@RoboGuice
public class QaQuestionActivity extends BaseActivity {

    @ViewById
    PullToRefreshListView questionDetailList;

    private SimpleModelAdapter adapter;

    @ViewById
    Button btnFocus, btnEdit, btnAnswer;

    @ViewById
    LinearLayout bottomBarView;

    @ViewById
    DynamicEmptyView dynamicEmptyView;

    /**
     * Paging state shared by getAnswers and handleAnswers: reset on a pull-down and advanced by
     * the cursor each answer page returns.
     */
    @Bean
    Page page;

    @Bean
    QaQuestionDetailDataService qaQuestionDetailDataService;

    @Inject
    Session session;

    /**
     * Question id used for every service call here; it stays 0 when the intent has no URI.
     */
    long qid;

    /**
     * Holds the loaded question only when it is enabled; it is null before that, and the click and
     * share handlers check for null.
     */
    TQuestion question;

    @Bean
    Visitor vistor;

    @Inject
    TQuestionService.AsyncIface questionService;

    @Inject
    TInterestService.AsyncIface interestService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // The last path segment must be numeric, or parseLong throws; for example, a URI
            // ending in /42 gives a qid of 42.
            qid = Long.parseLong(uri.getLastPathSegment());
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(7);
        titleBar.setTitleName(R.string.qa_question_detail_title);
        titleBar.setRightActionImage(R.drawable.public_share_round_btn);
    }

    @AfterViews
    void afterViews() {
        questionDetailList.setEmptyView(dynamicEmptyView);

        // The adapter uses the data service's model factory, so both header rows and answer rows
        // built by that service can be rendered in one list.
        adapter = new SimpleModelAdapter(QaQuestionActivity.this, qaQuestionDetailDataService.getModelFactory());

        questionDetailList.setAdapter(adapter);

        // Pull-down reloads from the first page and rebuilds the list, and pull-up requests the
        // next page from the current cursor.
        questionDetailList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAnswers(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getAnswers(false);
            }
        });

        // Answers are only fetched after the question arrives, because the header rows and the
        // bottom bar depend on it.
        getQuestion();
    }

    private void getQuestion() {
        // Puts the empty view into its loading state while the request is pending.
        dynamicEmptyView.setDynamicView();
        questionService.getQuestion(qid, new Callback<TQuestion>() {

            @Override
            public void onComplete(TQuestion result) {
                // A missing or non-enabled question is treated as deleted, and the bottom bar is
                // hidden so no follow or answer actions are offered.
                if (result == null || result.getContent().getStatus() != TStatus.ENABLED) {
                    dynamicEmptyView.setEmptyQuietView();
                    bottomBarView.setVisibility(View.GONE);
                    ToastUtils.show(QaQuestionActivity.this, R.string.qa_question_is_deleted);
                    questionDetailList.onRefreshComplete();
                } else {
                    question = result;
                    bindQuestion();
                    // The header rows added by bindQuestion show while answers load; the reset
                    // reload then clears them and re-adds them ahead of the first page.
                    getAnswers(true);
                    bottomBarView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                bottomBarView.setVisibility(View.GONE);
            }
        });
    }

    private void bindQuestion() {
        adapter.addList(qaQuestionDetailDataService.getQuestionAndReplyNum(question));

        // A null author id counts as not the current user, so the follow button is shown instead
        // of the edit button.
        if (question.getContent().getUser().getId() != null && session.isMe(question.getContent().getUser().getId())) {
            btnFocus.setVisibility(View.GONE);
            btnEdit.setVisibility(View.VISIBLE);
        } else {
            btnFocus.setVisibility(View.VISIBLE);
            btnEdit.setVisibility(View.GONE);
            bindFollow();
        }
        // The join flag decides whether the answer button offers to add an answer or to modify an
        // existing one.
        if (question.getContent().getStat().isJoin()) {
            btnAnswer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.discuss_modifypicon, 0, 0);
            btnAnswer.setText(R.string.qa_question_modify_answer);
        } else {
            btnAnswer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.question_editicon, 0, 0);
            btnAnswer.setText(R.string.qa_question_add_answer);
        }
    }

    /**
     * With blResetRefresh true the cursor is reset and the list is rebuilt on success; with false,
     * the next page is appended below the current rows.
     */
    void getAnswers(final boolean blResetRefresh) {
        if (blResetRefresh) {
            page.resetPage();
        }

        questionService.getAnswers(page.getCursor(), page.getPageSize(), qid, new Callback<TAnswerPage>() {

            @Override
            public void onComplete(TAnswerPage result) {
                // The header rows are re-added right after clearing, so they always stay above the
                // answers on a full reload.
                if (blResetRefresh) {
                    adapter.clearList();
                    adapter.addList(qaQuestionDetailDataService.getQuestionAndReplyNum(question));
                }

                handleAnswers(result);

                questionDetailList.onRefreshComplete();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                // The empty view shows its failed state, and the refresh indicator is stopped so
                // the list can be pulled again.
                dynamicEmptyView.setFaidedQuietView();
                questionDetailList.onRefreshComplete();
            }
        });
    }

    private void handleAnswers(TAnswerPage result) {
        // More pages are assumed until a page comes back with no items. The end-of-list toast
        // appears only when the cursor is non-zero, so an empty reply at cursor 0 stays silent.
        questionDetailList.setMore(true);
        if (result.getItems().size() == 0) {
            questionDetailList.setMore(false);
            if (page.getCursor() != 0)
                ToastUtils.show(getApplicationContext(), R.string.message_search_finish);
        }

        adapter.addList(qaQuestionDetailDataService.getAnswers(result.getItems()));
        adapter.notifyDataSetChanged();

        // Advances the paging state with the cursor from the reply, which the next pull-up then
        // sends.
        page.increasePage(result.getCursor());
    }

    @Override
    public void onRightActionChanged() {
        // Sharing needs the loaded question. The HTML body is reduced to plain text for the
        // description, and the link is built from the question id.
        if (question != null) {
            ShareDialog shareDialog = new ShareDialog(this, R.style.WeboDialog);
            shareDialog.setOwnerActivity(this);
            shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, question.getContent().getTitle(),
                    Html.fromHtml(question.getContent().getBody()).toString(), "", 0, "", "msc://question/" + question.getId(),
                    R.drawable.subscribe_space_logo) {

                @Override
                public void onShareSelected(ThirdParty thirdParty) {
                    super.onShareSelected(thirdParty);
                    String param = "";
                    // Maps the chosen platform category to an SNS type: 1 to RENREN, 2 and 4 to
                    // WEIXIN, 8 and 16 to QQ, and 32 to WEIBO. Any other category leaves param
                    // empty, so nothing is tracked.
                    switch (thirdParty.getCategory()) {
                    case 1:
                        param = String.valueOf(TSnsType.RENREN.getValue());
                        break;
                    case 2:
                        param = String.valueOf(TSnsType.WEIXIN.getValue());
                        break;
                    case 4:
                        param = String.valueOf(TSnsType.WEIXIN.getValue());
                        break;
                    case 8:
                        param = String.valueOf(TSnsType.QQ.getValue());
                        break;
                    case 16:
                        param = String.valueOf(TSnsType.QQ.getValue());
                        break;
                    case 32:
                        param = String.valueOf(TSnsType.WEIBO.getValue());
                        break;
                    }
                    if (!StringUtils.isEmpty(param)) {

                        QaQuestionActivity.this.appTrackService.track("问题详情", "分享", param);
                    }
                }
            });
            shareDialog.show();
        }
    }

    @Click(R.id.btnAnswer)
    void clickAnswer() {
        // When checkVisitor returns true, the click is dropped.
        if (vistor.checkVisitor(this))
            return;

        if (question == null || question.getContent().getStatus() != TStatus.ENABLED)
            return;

        // When the user has already answered, the click only shows a toast and records an event.
        // Otherwise the post screen is started with request code 0, which onPostAnswerResult
        // receives.
        if (question.getContent().getStat().isJoin()) {
            ToastUtils.show(getApplicationContext(), getString(R.string.coming_soon));
            appTrackService.track("问题详情", "修改问题", TBiz.QUESTION,
                    question.getId());
        } else {
            appTrackService.track("问题详情", "添加答案", TBiz.QUESTION,
                    question.getId());
            QaPostAnswerActivity_.intent(this).qid(qid).startForResult(0);
        }
    }

    @OnActivityResult(0)
    void onPostAnswerResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            TAnswer answer = (TAnswer) data.getSerializableExtra("answer");

            if (answer != null) {
                question.getContent().getStat().setJoin(true);
                getAnswers(true);
                btnAnswer.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.discuss_modifypicon, 0, 0);
                btnAnswer.setText(R.string.qa_question_modify_answer);
            }
        }
    }

    @Click(R.id.btnFocus)
    void clickFocus() {
        if (vistor.checkVisitor(this))
            return;

        if (question == null || question.getContent().getStatus() != TStatus.ENABLED)
            return;

        // On success the local follow flag is flipped instead of reading the returned value.
        // Errors fall through to the default Callback handling, leaving the button unchanged.
        interestService.toggleFollow(TBiz.QUESTION, qid, new Callback<Integer>() {

            @Override
            public void onComplete(Integer result) {
                boolean isFollow = question.getContent().getStat().isFollow();
                question.getContent().getStat().setFollow(!isFollow);
                bindFollow();
            }

        });
    }

    private void bindFollow() {
        // Styles the follow button from the local follow flag; clickFocus calls this after each
        // toggle.
        if (question.getContent().getStat().isFollow()) {
            btnFocus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.public_focused_round_btn, 0, 0);
            btnFocus.setText(R.string.qa_question_focused);
            btnFocus.setTextColor(getResources().getColor(R.color.text_dark_gray));
        } else {
            btnFocus
                    .setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.question_followicon, 0, 0);
            btnFocus.setText(R.string.qa_question_focus);
            btnFocus.setTextColor(getResources().getColor(R.color.question_follow_button));
        }
    }

    @Click(R.id.btnEdit)
    void clickEdit() {
        // Edit only shows a toast here.
        ToastUtils.show(getApplicationContext(), getString(R.string.coming_soon));
    }
}
