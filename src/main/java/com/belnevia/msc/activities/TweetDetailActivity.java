/*
 * Shows one tweet with its paged comments in a pull-to-refresh list, and offers reply, copy, like,
 * favourite, report, delete and share actions on the tweet or on a single comment. A full load
 * runs getData, which fetches the tweet and on success chains into getCommentData;
 * handleCommentMsg appends the returned page and advances the shared Page cursor, and pull-up
 * fetches the next page from that cursor. mTweet is the shared tweet state: it stays null until
 * the first successful fetch, and the action, menu and share paths read it. Button and menu
 * actions funnel through processCode. Comment long clicks and content updates arrive through
 * EventBus, which is registered only between onResume and onPause.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.util.Log;
import android.widget.Button;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.service.TweetDetailDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.widget.common.SharedPrefer;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.html.Html;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TweetDetailActivity extends BaseActivity
{
    /**
     * Id of the tweet to show, supplied through the TweetDetailActivity_ intent builder as
     * TweetListActvity does; the tweet fetch, the comment fetch and a reply to the tweet all use
     * it.
     */
    long tweetId;
    /**
     * When true, the first comment load puts the tweet rows in place itself and then selects row
     * 2; getData skips its own tweet rows in that case, and getCommentData sets the flag back to
     * false so later loads behave normally.
     */
    boolean scrollToComment;
    Button tweetMenuGood;
    PullToRefreshListView postDetailList;
    TweetDetailDataService postDetailListDataService;
    DynamicEmptyView dynamicEmptyView;
    @Inject
    TTweetService.AsyncIface tweetService;
    @Inject
    TCommentService.AsyncIface commentService;
    @Inject
    TInterestService.AsyncIface interestService;
    @Inject
    Session session;
    @Inject
    SharedPrefer sharedPrefer;

    private SimpleModelAdapter adapter;
    Visitor vistor;

    /**
     * Labels and action codes of the menu currently shown, filled in parallel by showMoreDialog so
     * that a click on position p runs processCode(menuCode[p], ...).
     */
    private String[] menuText;
    private int[] menuCode;

    /**
     * Last tweet fetched with ENABLED status; it is null until then, which is why the tweetMenu
     * handlers and onRightActionChanged do nothing before the first load.
     */
    private TTweet mTweet;

    /**
     * Comment paging state: reset before a refresh, advanced with the cursor each response
     * returns, and a cursor of 0 afterwards ends paging.
     */
    Page page;

    ClipboardManager clipboardManager;

    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.tweet_detail_title);
        titleBar.setRightActionImage(R.drawable.ic_title_more);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Returning to the screen reloads the tweet and comments, but only when loginCheck passes.
        if (sharedPrefer.loginCheck())
        {
            getNewDataDelay();
        }
    }

    /**
     * Wires the list to the empty view and the pull listeners, then starts the first load;
     * pull-down reloads the tweet and comments, and pull-up asks only for the next comment page
     * from the current Page cursor.
     */
    void initView()
    {
        Log.v("Msc",
                                    "TweetDetailActivity tweetId:"
                    + tweetId
                    + " scrollToComment:"
                                    + scrollToComment);
        postDetailList.setEmptyView(dynamicEmptyView);
        postDetailList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                Log.v("Msc",
                    "onPullDownToRefresh");
                getNewDataDelay();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getCommentDataDelay(page.getCursor());
            }

        });
        // The adapter has to exist before getNewDataDelay runs, because the callbacks of that load
        // write into it.
        adapter = new SimpleModelAdapter(this, postDetailListDataService.getModelFactory());
        postDetailList.setAdapter(adapter);
        // Load-more stays off until a tweet has arrived; getData turns it on just before it
        // requests comments.
        postDetailList.setMore(false);
        getNewDataDelay();
    }

    /**
     * Puts the empty view into its loading state and runs the full load at once, with no delay.
     */
    void getNewDataDelay()
    {
        dynamicEmptyView.setDynamicView();
        getData();
    }

    void getData()
    {
        tweetService.getTweet(tweetId, new Callback<TTweet>()
        {

            @Override
            public void onComplete(TTweet result)
            {
                // A null result, or any status other than ENABLED, is treated as deleted: the
                // quiet empty view and a toast are shown, and no comment request is made.
                if (result != null && result.getContent().getStatus() == TStatus.ENABLED)
                {
                    mTweet = result;
                    initViews(result);
                    // With scrollToComment set, the tweet rows are added later by getCommentData,
                    // together with the first comments.
                    if (!scrollToComment)
                    {
                        handleTweetMsg(result);
                    }
                    // Each successful tweet fetch restarts the comments from a reset Page and
                    // turns load-more back on before the first comment request.
                    page.resetPage();
                    postDetailList.setMore(true);
                    getCommentData(page.getCursor());
                }
                else
                {
                    dynamicEmptyView.setEmptyQuietView();
                    ToastUtils.show(TweetDetailActivity.this, R.string.tweet_deleted);
                    postDetailList.onRefreshComplete();
                }
            }

            @Override
            public void onError(AppException ex)
            {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                postDetailList.onRefreshComplete();
            }
        });
    }

    /**
     * Pull-up entry point; it calls getCommentData straight away with the cursor it is given.
     */
    void getCommentDataDelay(long cursor)
    {
        getCommentData(cursor);
    }

    private void getCommentData(final long cursor)
    {
        Log.v("Msc",
                              "getCommentData cursor:"
                                      + cursor);
        commentService.getComments(TBiz.TWEET, tweetId, cursor, page.getPageSize(), false,
                new Callback<TCommentPage>()
                {

                    @Override
                    public void onComplete(TCommentPage result)
                    {
                        // setList replaces whatever the adapter held, so the tweet rows come first
                        // and handleCommentMsg appends the comments after them.
                        if (scrollToComment)
                        {
                            List<SimpleItemEntity> mTweetList = postDetailListDataService
                                    .getTweet(mTweet);
                            adapter.setList(mTweetList);
                        }
                        handleCommentMsg(result, cursor);
                        // The selection runs only after the comments have been added. Clearing the
                        // flag keeps later pulls from re-inserting the tweet rows and jumping
                        // again.
                        if (scrollToComment)
                        {
                            position(2);
                            scrollToComment = false;
                        }
                        dynamicEmptyView.setEmptyQuietView();
                        postDetailList.onRefreshComplete();
                    }

                    @Override
                    public void onError(AppException ex)
                    {
                        super.onError(ex);
                        dynamicEmptyView.setFaidedQuietView();
                        postDetailList.onRefreshComplete();
                    }
                });
    }

    /**
     * Selects a row of the ListView inside the pull-to-refresh wrapper, which moves the list to
     * it.
     */
    void position(int pos)
    {
        postDetailList.getRefreshableView().setSelection(pos);
    }

    /**
     * Only the like button reflects tweet state here: it is selected when the tweet's stat says
     * the user has liked it. onEvent also calls this after the content changes.
     */
    private void initViews(TTweet detail)
    {
        tweetMenuGood.setSelected(detail.getContent().getStat().isLike());
    }

    /**
     * setList replaces all rows, so a refresh drops the old tweet and comments, and
     * handleCommentMsg appends the comments again afterwards.
     */
    private void handleTweetMsg(TTweet result)
    {
        List<SimpleItemEntity> mTweetList = postDetailListDataService.getTweet(result);
        adapter.setList(mTweetList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends one page of comment rows and advances Page with the cursor the server returned. If
     * Page's cursor is 0 afterwards, paging ends. For example, a first request with cursor 0 that
     * comes back with 0 only turns load-more off, while a follow-up request with cursor 40 that
     * comes back with 0 also shows the no-more toast.
     */
    private void handleCommentMsg(TCommentPage result, long cursor)
    {
        List<SimpleItemEntity> list = postDetailListDataService.getComments(result);
        adapter.addList(list);
        page.increasePage(result.getCursor());
        
                        Log.v("Msc",
                              "handleCommentMsg getCursor:"
                                      + result.getCursor());
        if (page.getCursor() == 0)
        {
            if (cursor != 0)
            {
                ToastUtils.show(this, R.string.no_more_content);
            }
            postDetailList.setMore(false);
        }
        else
        {
            postDetailList.setMore(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reply to the tweet itself: code 5 with no comment item.
     */
    void tweetMenuComment()
    {
        if (mTweet != null)
        {
            appTrackService.track("新鲜事详情", "评论");
            processCode(5, null);
        }
    }

    /**
     * Like toggle on the tweet through code 4; the tracking call runs after the request has been
     * sent.
     */
    void tweetMenuGood()
    {
        if (mTweet != null)
        {
            processCode(4, null);
            appTrackService.track("新鲜事详情", "赞");
        }
    }

    void tweetMenuMore()
    {
        if (mTweet != null)
        {
            showMoreDialog(null);
        }
    }

    /**
     * Builds a four-entry menu whose rows depend on the target. For a comment (item non-null) the
     * rows are reply (5), copy (1), then report (2) for someone else's comment or delete (3) for
     * one's own, then cancel. For the tweet (item null) they are favourite or cancel-favourite
     * (6), copy (1), report or delete depending on the tweet's author, then cancel. Each slot
     * writes menuCode[i] and menuText[i] together, and i advances with the text.
     */
    private void showMoreDialog(final SimpleItemEntity<TComment> item)
    {
        final TTweet detail = mTweet;
        MenuDialog menuDialog = new MenuDialog(this);
        int i = 0;
        if (item != null)
        {
            menuCode = new int[4];
            menuText = new String[4];
            menuCode[i] = 5;
            menuText[i++] = getString(R.string.tweet_reply);
        }
        else
        {
            menuCode = new int[4];
            menuText = new String[4];

            menuCode[i] = 6;
            // The label follows the current fav flag, while code 6 toggles the flag either way.
            if (!detail.getContent().getStat().isFav())
            {
                menuText[i++] = getString(R.string.tweet_menu_fav);
            }
            else
            {
                menuText[i++] = getString(R.string.detail_cancel_fav);
            }
        }
        
        menuCode[i] = 1;
        menuText[i++] = getString(R.string.tweet_menu_copy);

        if (item != null)
        {
            // Checking the author against the session decides between report and delete, so the
            // menu offers delete only for the user's own comment or tweet.
            if (!session.isMe(item.getContent().getContent().getUser().getId()))
            {
                menuCode[i] = 2;
                menuText[i++] = getString(R.string.tweet_menu_report);
            }
            else
            {
                menuCode[i] = 3;
                menuText[i++] = getString(R.string.tweet_menu_delete);
            }
        }
        else
        {
            if (!session.isMe(detail.getContent().getUser().getId()))
            {
                menuCode[i] = 2;
                menuText[i++] = getString(R.string.tweet_menu_report);
            }
            else
            {
                menuCode[i] = 3;
                menuText[i++] = getString(R.string.tweet_menu_delete);
            }
        }

        // the last entry keeps code 0, which processCode ignores
        menuText[i++] = getString(R.string.tweet_menu_cancel);
        menuDialog.setArray(menuText);
        menuDialog.setOnMenuClick(new MenuDialog.OnMenuClick()
        {

            @Override
            public void onMenuClickChanged(MenuDialog dialog, int position)
            {
                // Looks up the code of the clicked row in the menuCode field and passes the same
                // item, so the action targets the comment or tweet the menu was built for.
                processCode(menuCode[position], item);
            }
        });
        menuDialog.show();
    }

    /**
     * Shows the report reasons. The clicked position is sent to tipOff as the reason code, cast to
     * short, against the comment when item is set and against the tweet otherwise. Success shows a
     * toast; these callbacks define no error handling of their own.
     */
    private void showAccureDialog(final SimpleItemEntity<TComment> item)
    {
        final TTweet detail = mTweet;
        MenuDialog menuDialog = new MenuDialog(this);
        menuDialog.setArray(R.array.report_reasons);
        menuDialog.setOnMenuClick(new MenuDialog.OnMenuClick()
        {

            @Override
            public void onMenuClickChanged(MenuDialog dialog, int position)
            {
                Log.v("Msc",
                            "onMenuClickChanged index:" + position);
                if (item != null)
                {
                    interestService.tipOff(TBiz.COMMENT, item.getContent().getId(), (short) position,
                            "", new Callback<Void>()
                            {

                                @Override
                                public void onComplete(Void result)
                                {
                                    ToastUtils.show(TweetDetailActivity.this, R.string.report_success);
                                }
                            });
                }
                else
                {
                    interestService.tipOff(TBiz.TWEET, detail.getId(), (short) position, "",
                            new Callback<Void>()
                            {

                                @Override
                                public void onComplete(Void result)
                                {
                                    ToastUtils.show(TweetDetailActivity.this, R.string.report_success);
                                }
                            });
                }
            }
        });
        menuDialog.show();
    }

    /**
     * Asks for confirmation before deleting. Deleting a comment updates the data service's view of
     * the list for the current tweet and then removes the row; deleting the tweet closes this
     * screen.
     */
    private void showDeleteDialog(final SimpleItemEntity<TComment> item)
    {
        final TTweet detail = mTweet;
        Dialog dialog = new CustomDialog.Builder(this).setTitle(R.string.tweet_delete_title)
                .setMessage(R.string.tweet_delete_message)
                .setPositiveButton(R.string.tweet_delete_ok,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                if (item != null)
                                {
                                    commentService.removeComment(item.getContent().getId(),
                                            new Callback<Void>()
                                            {

                                                @Override
                                                public void onComplete(Void result)
                                                {
                                                    ToastUtils.show(TweetDetailActivity.this, R.string.delete_done);
                                                    postDetailListDataService
                                                            .delete(adapter.getList(),
                                                                    mTweet);
                                                    adapter.remove(item);
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                }
                                else
                                {
                                    tweetService.removeTweet(detail.getId(), new Callback<Void>()
                                    {

                                        @Override
                                        public void onComplete(Void result)
                                        {
                                            ToastUtils.show(TweetDetailActivity.this, R.string.delete_done);
                                            finish();
                                        }
                                    });
                                }

                            }
                        })
                .setNegativeButton(R.string.tweet_delete_cancel,
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Copy action: Html.fromHtml turns the HTML body into a Spanned, and loadHtml puts its
     * toString() on the clipboard, followed by a toast.
     */
    void parseHtml(String html)
    {
        loadHtml(Html.fromHtml(html));
    }

    void loadHtml(Spanned spanned)
    {
        clipboardManager.setText(spanned.toString());
        ToastUtils.show(this, R.string.copy_successful);
    }

    /**
     * Runs an action by code: 5 reply, 1 copy, 4 like, 6 favourite, 2 report, 3 delete. Any other
     * code, such as the 0 on the cancel row, matches no case and does nothing. A null item means
     * the tweet is the target.
     */
    private void processCode(int code, final SimpleItemEntity<TComment> item)
    {
        final TTweet detail = mTweet;

        switch (code)
        {
            case 5:
            {
                // When checkVisitor returns true the action is skipped; only otherwise does the
                // reply screen open.
                if (!vistor.checkVisitor(this))
                {
                    if (item == null)
                    {
                        // A reply to the tweet targets tweetId, while a reply to a comment targets
                        // the comment id with TBiz.COMMENT and a hint naming the comment's author.
                        // Both start with request code 0, and onResult expects the new TComment
                        // under the "comment" extra.
                        PostTwitterActivity_.intent(TweetDetailActivity.this)
                                .bizId(tweetId)
                                .tBiz(TBiz.TWEET)
                                .operationType(PostTwitterActivity.OperationType.REPLY)
                                .startForResult(0);
                    }
                    else
                    {
                        PostTwitterActivity_
                                .intent(TweetDetailActivity.this)
                                .operationType(PostTwitterActivity.OperationType.REPLY)
                                .bizId(item.getContent().getId())
                                .tBiz(TBiz.COMMENT)
                                .hintString(getResources().getString(R.string.reply_to_user_hint,
                                                item.getContent().getContent().getUser().getName()))
                                .startForResult(0);

                    }
                }
                break;
            }
            case 1:
            {
                if (item != null)
                {
                    parseHtml(item.getContent().getContent().getBody());
                }
                else
                {
                    parseHtml(detail.getContent().getBody());
                }
                break;
            }
            case 4:
            {
                // The callback reads the button state before flipping it, so the stored like flag
                // becomes the opposite of the old state and the button then flips to match; the
                // like count is taken from the server's result.
                if (!vistor.checkVisitor(this))
                {
                    interestService.toggleLike(TBiz.TWEET, detail.getId(),
                            new Callback<Integer>()
                            {
                                @Override
                                public void onComplete(Integer result)
                                {
                                    detail.getContent().getStat().setLike(!tweetMenuGood.isSelected());
                                    detail.getContent().getStat().setLikeCount(result);
                                    tweetMenuGood.setSelected(!tweetMenuGood.isSelected());
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onError(AppException ex)
                                {
                                    super.onError(ex);
                                }
                            });
                }
                break;
            }
            case 6:
            {
                //收藏帖子
                interestService.toggleFav(TBiz.TWEET, detail.getId(), new Callback<Boolean>()
                {
                    @Override
                    public void onComplete(Boolean result)
                    {
                        detail.getContent().getStat().setFav(result);
                        // A null result counts as not favourited when choosing the toast.
                        if(result != null && result)
                        {
                            ToastUtils.show(getApplicationContext(), "已收藏");
                        }
                        else
                        {
                            ToastUtils.show(getApplicationContext(), "已取消收藏");
                        }
                    }
                });
                break;
            }
            case 2:
            {
                if (!vistor.checkVisitor(this))
                {
                    // Reporting goes through the same visitor check as reply and like.
                    showAccureDialog(item);
                }
                break;
            }
            case 3:
            {
                showDeleteDialog(item);
                break;
            }
        }
    }

    /**
     * Handles the reply screen's result. On RESULT_OK, a TComment from the "comment" extra is
     * inserted into the list through the data service together with the current tweet; a cancelled
     * result or a missing extra changes nothing.
     */
    void onResult(int resultCode, Intent intent)
    {
        if (resultCode == RESULT_OK)
        {
            TComment result = (TComment) intent.getSerializableExtra("comment");
                                    Log.v("Msc",
					"onResult comment = " + result);
            if (result != null)
            {
                postDetailListDataService.insertComment(adapter.getList(), result, mTweet);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * EventBus delivery of updated tweet content: it replaces mTweet's content and refreshes the
     * like button from it.
     */
    public void onEvent(TContent content)
    {
        mTweet.setContent(content);
        initViews(mTweet);
    };

    /**
     * EventBus delivery of a comment row, logged as a long click; it opens the comment menu for
     * that row.
     */
    public void onEvent(SimpleItemEntity<TComment> item)
    {
        Log.v("Msc",
                                    "long click.");
        showMoreDialog(item);
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        // Registering here and unregistering in onPause means both onEvent handlers run only while
        // this screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRightActionChanged()
    {
        TTweet detail = mTweet;
        // nothing to share until the tweet has been loaded
        if (detail == null)
        {
            return;
        }
        String imgUrl = "";
        // The first attached file's thumbnail becomes the share image; when there are no files the
        // URL stays empty.
        if (detail.getContent().getFiles().size() != 0)
        {
            imgUrl = detail.getContent().getFiles().get(0).getThumbUrl();
        }
        ShareDialog shareDialog = new ShareDialog(this, R.style.ShareDialogTheme);
        shareDialog.setOwnerActivity(this);
        // The body is shared as plain text converted from its HTML, together with the tweet's URL.
        shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this,
                         Html.fromHtml(detail.getContent().getBody()).toString(),
                "来自同学帮帮的分享", "", 0, imgUrl, detail.getContent().getUrl()));
        shareDialog.show();
        appTrackService.track("新鲜事详情", "分享");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to ShareManager so that third-party share flows started from the
        // share dialog can complete.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }
}
