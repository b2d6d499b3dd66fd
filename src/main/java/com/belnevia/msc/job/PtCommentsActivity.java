/*
 * Lists ratings page by page, either for one part-time posting when parttimeId is set or for one
 * employer otherwise. It also lets the user post a top-level comment or a reply. Taps on a comment
 * or a reply arrive as EventBus events while the screen is resumed; they record the target in
 * commentId and actionCommentCell and open the input bar. send_btn posts through the comment
 * service. A top-level comment is inserted at the head of the local comments list, while
 * delayRefreshComment attaches a reply to its parent comment locally without reloading. The
 * comments list holds every loaded item, and the adapter's rows are rebuilt from it after each
 * change.
 */
package com.belnevia.msc.job;

import com.belnevia.msc.R;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.entity.TripleEntity;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TNTriple;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class PtCommentsActivity extends BaseActivity {

    /**
     * Posting whose ratings are shown; -1 means none, in which case getData uses the employer
     * endpoint with emplId instead.
     */
    long parttimeId = -1;

    /**
     * Employer whose ratings are listed when no posting is given; any value other than -1 also
     * hides the bottom bar in afterViews.
     */
    long emplId = -1;

    PullToRefreshListView pullToRefreshListView;

    DynamicEmptyView dynamicEmptyView;

    LinearLayout bottombar;

    RelativeLayout layout_comments;

    EditText edit_text;

    @Inject
    Session session;

    JobListDataService jobListDataService;

    Visitor visitor;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Inject
    TCommentService.AsyncIface commentService;

    /**
     * True when the next post is a top-level comment on parttimeId; false when it is a reply under
     * commentId.
     */
    boolean blDirectComment = false;

    /**
     * Id the next reply is posted under: either the tapped comment's id or the left value of a
     * tapped reply triple.
     */
    long commentId = -1;

    /**
     * Every comment loaded so far across pages, plus top-level comments posted here; the adapter
     * list is regenerated from it rather than edited row by row.
     */
    private ArrayList<TComment> comments = new ArrayList<TComment>();
    /**
     * This is the comment whose reply was last started; send_btn hands it to delayRefreshComment,
     * which attaches the posted reply to it locally.
     */
    private TComment actionCommentCell;

    SimpleModelAdapter adapter;
    Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration lasts only while the screen is resumed, so tap events are handled only
        // then; onPause undoes it.
        EventBus.getDefault().register(this);

        // Reopens the input bar and keyboard on return if a top-level comment was in progress.
        if (blDirectComment) {
            layout_comments.setVisibility(View.VISIBLE);
            edit_text.requestFocus();
            DeviceUtil.showIME(getApplicationContext(), edit_text);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles a tap on a comment. When checkVisitor returns false, it switches to reply mode,
     * targets that comment's id and opens the input bar with focus and keyboard.
     */
    public void onEvent(TComment comment) {

        // Recorded before the visitor check, so it changes even when no reply is started.
        actionCommentCell = comment;

        if (!visitor.checkVisitor(PtCommentsActivity.this)) {
            // reply level is comment
            edit_text.setHint("回复：");
            blDirectComment = false;
            commentId = comment.getId();

            if (layout_comments.getVisibility() == View.VISIBLE) {
                edit_text.requestFocus();
                DeviceUtil.showIME(getApplicationContext(), edit_text);
            } else {
                layout_comments.setVisibility(View.VISIBLE);
                edit_text.requestFocus();
                DeviceUtil.showIME(getApplicationContext(), edit_text);
            }
        }
    }

    /**
     * Handles a tap on an existing reply. The new reply targets the triple's left value, and the
     * hint adds the triple's middle value after the reply prefix when that value is non-empty.
     */
    public void onEvent(TripleEntity tnTripleEntity) {
        actionCommentCell = tnTripleEntity.getComment();

        if (!visitor.checkVisitor(PtCommentsActivity.this)) {
            // reply level is triple
            if (!StringUtils.isEmpty(tnTripleEntity.getTriple().getMiddle())) {
                edit_text.setHint("回复" + tnTripleEntity.getTriple().getMiddle() + "：");
            } else {
                edit_text.setHint("回复：");
            }
            blDirectComment = false;
            commentId = tnTripleEntity.getTriple().getLeft();

            if (layout_comments.getVisibility() == View.VISIBLE) {
                edit_text.requestFocus();
                DeviceUtil.showIME(getApplicationContext(), edit_text);
            } else {
                layout_comments.setVisibility(View.VISIBLE);
                edit_text.requestFocus();
                DeviceUtil.showIME(getApplicationContext(), edit_text);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input bar and discards its text; only a second press leaves
        // the screen.
        if (layout_comments.getVisibility() == View.VISIBLE) {
            layout_comments.setVisibility(View.GONE);
            edit_text.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.pt_comments_title);
    }

    @Override
    public void onLeftActionChanged() {
        finish();
    }

    /**
     * The bottom bar is shown only when no employer id was given. The method ends by loading the
     * first page with the loading view shown.
     */
    void afterViews() {
        if (emplId == -1) {
            bottombar.setVisibility(View.VISIBLE);
        } else {
            bottombar.setVisibility(View.GONE);

        }

        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        adapter = new SimpleModelAdapter(this, jobListDataService.getPtCommentsFactory());
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataDelay(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false);
            }

        });

        getDataDelay(true);
    }

    void getDataDelay(boolean blResetRefresh) {
        dynamicEmptyView.setDynamicView();
        getData(blResetRefresh);
    }

    /**
     * With blResetRefresh, the page is reset before the request. On reply, the adapter and
     * comments are cleared and load-more is re-enabled, so rows from an earlier load are dropped.
     * Both endpoints take the same arguments and have matching callbacks.
     */
    private void getData(final boolean blResetRefresh) {
        if (blResetRefresh) {
            page.resetPage();
        }

        if (parttimeId != -1) {
            parttimeService.getEmployerRates(parttimeId, page.getCursor(), page.getPageSize(), true,
                    new Callback<TCommentPage>() {
                        @Override
                        public void onComplete(TCommentPage tCommentPage) {
                            if (blResetRefresh) {
                                adapter.clearList();
                                comments.clear();
                                pullToRefreshListView.setMore(true);
                            }
                            comments.addAll(tCommentPage.getItems());
                            adapter.setList(jobListDataService.getPtComments(comments));
                            adapter.notifyDataSetChanged();

                            // A short page ends paging. page.increasePage runs only after this
                            // check, so getCursor here is still the cursor the request used. The
                            // no-more toast therefore appears only when that cursor was non-zero.
                            if (tCommentPage.getItems().size() < page.getPageSize()) {
                                pullToRefreshListView.setMore(false);
                                if (page.getCursor() != 0) {
                                    ToastUtils.show(getApplicationContext(), R.string.no_more_content);
                                }
                            }

                            refreshComplete(true);
                            // Advances with the server's cursor for the next pull-up.
                            page.increasePage(tCommentPage.getCursor());
                        }

                        @Override
                        public void onError(AppException ex) {
                            super.onError(ex);
                            refreshComplete(false);
                        }
                    });
        } else {
            parttimeService.getRatesByEmployer(emplId, page.getCursor(), page.getPageSize(), true,
                    new Callback<TCommentPage>() {
                        @Override
                        public void onComplete(TCommentPage tCommentPage) {
                            if (blResetRefresh) {
                                adapter.clearList();
                                comments.clear();
                                pullToRefreshListView.setMore(true);
                            }
                            comments.addAll(tCommentPage.getItems());
                            adapter.setList(jobListDataService.getPtComments(comments));
                            adapter.notifyDataSetChanged();

                            if (tCommentPage.getItems().size() < page.getPageSize()) {
                                pullToRefreshListView.setMore(false);
                                if (page.getCursor() != 0) {
                                    ToastUtils.show(getApplicationContext(), R.string.no_more_content);
                                }
                            }

                            refreshComplete(true);
                            page.increasePage(tCommentPage.getCursor());
                        }

                        @Override
                        public void onError(AppException ex) {
                            super.onError(ex);
                            refreshComplete(false);
                        }
                    });
        }
    }

    /**
     * Stops the pull indicator and picks the empty view: the empty-list text on success, the
     * failed state on error.
     */
    void refreshComplete(boolean blSuccess) {
        pullToRefreshListView.onRefreshComplete();

        if (blSuccess) {
            dynamicEmptyView.setQuietView(R.string.pt_comments_empty);
        } else {
            dynamicEmptyView.setFaidedQuietView();
        }
    }

    void send_btn() {

        appTrackService.track("兼职评价", "发布");

        // An empty text and a text longer than 500 characters each show their own toast and send
        // nothing.
        if (edit_text.getText().toString().isEmpty()) {
            ToastUtils.show(getApplicationContext(), R.string.comment_content_empty);
        } else if (edit_text.getText().toString().length() > 500) {
            ToastUtils.show(getApplicationContext(), R.string.comment_too_short);
        } else {
            // Target, mode and parent cell are copied before the asynchronous call, so a tap
            // arriving before the reply cannot change where the result goes. With blDirectComment
            // true the post is PARTTIME under parttimeId; otherwise it is COMMENT under commentId.
            final long finalId = blDirectComment ? parttimeId : commentId;
            final boolean sentDirect = blDirectComment;
            final TComment sentCell = actionCommentCell;
            TBiz biz = blDirectComment ? TBiz.PARTTIME : TBiz.COMMENT;
            commentService.postComment(biz, finalId, edit_text.getText().toString(), null,
                    new Callback<TComment>() {
                        @Override
                        public void onComplete(TComment tComment) {
                            edit_text.setText("");
                            layout_comments.setVisibility(View.GONE);
                            DeviceUtil.hideIME(getApplicationContext(), edit_text);
                            // A reply is attached to its parent locally. A top-level comment goes
                            // to index 0 of comments, and the adapter list is rebuilt from it.
                            if (!sentDirect) {
                                delayRefreshComment(finalId, tComment, sentCell);
                            } else {
                                comments.add(0, tComment);
                                adapter.setList(jobListDataService.getPtComments(comments));
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    /**
     * Builds a reply triple from the posted comment. Left is the parent id and middle is the
     * poster's name. Right is an anchor tag carrying the poster's user id and name, followed by
     * the body. Owner is the session user. The parent's reply list is created on the first reply,
     * and only notifyDataSetChanged runs, without rebuilding the adapter list.
     */
    void delayRefreshComment(long finalId, TComment tComment, TComment commentCell) {
        TNTriple tnTriple = new TNTriple();
        tnTriple.setLeft(finalId);
        tnTriple.setRight("<a href=\"msc://user/" + tComment.getContent().getUser().getId() + "\">" +
                tComment.getContent().getUser().getName() + "</a>" + tComment.getContent().getBody());
        tnTriple.setMiddle(tComment.getContent().getUser().getName());
        tnTriple.setOwner(session.getUserId());

        if (commentCell.getReplies() == null) {
            commentCell.setReplies(new ArrayList<TNTriple>());
        }

        commentCell.getReplies().add(tnTriple);

        adapter.notifyDataSetChanged();
    }

    /**
     * Starts a top-level comment unless checkVisitor returns true: it sets direct mode, clears any
     * reply hint and opens the input bar with the keyboard.
     */
    void btn_comment() {
        if (!visitor.checkVisitor(PtCommentsActivity.this)) {
            blDirectComment = true;
            edit_text.setHint("");
            layout_comments.setVisibility(View.VISIBLE);
            edit_text.requestFocus();
            DeviceUtil.showIME(getApplicationContext(), edit_text);
        }
    }
}
