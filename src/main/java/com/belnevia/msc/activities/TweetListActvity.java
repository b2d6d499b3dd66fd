/*
 * Shows all tweets in pages, and also routes deep links: onCreate matches the incoming URI and,
 * for three match codes, forwards to the tweet detail or post screen and finishes. isAfterView
 * records whether the list should still be built, and afterViews checks it before wiring the
 * pull-to-refresh list. Both pull directions go through getNewDataDelay into getTweet, which
 * shares the Page cursor that handleCommentMsg advances from each response. A newly posted tweet
 * comes back through onResult and is inserted into the current list.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.tweet.TTweetPage;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.tweet.TTweetType;
import com.belnevia.msc.service.TweetListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.common.SharedPrefer;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

public class TweetListActvity extends BaseActivity
{

    PullToRefreshListView tweetListView;
    private SimpleModelAdapter adapter;
    TweetListDataService tweetListService;
    DynamicEmptyView dynamicEmptyView;
    Page page;
    @Inject
    SharedPrefer sharedPrefer;
    Visitor vistor;
    
    @Inject
    TTweetService.AsyncIface tweetService;
    
    MscUriMatch mscUriMatch;
    
    /**
     * Stays true unless onCreate forwards elsewhere; afterViews then skips building the list for
     * an activity that is already finishing.
     */
    private boolean isAfterView = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        int match = mscUriMatch.match(uri);
                Log.v("Msc",
                                            "TweetListActvity match:" + match);
        // Match 17 opens the tweet whose id is the first path segment; Long.valueOf throws
        // NumberFormatException if that segment is not a number.
        if (match == 17)
        {
            TweetDetailActivity_.intent(TweetListActvity.this)
                    .tweetId(Long.valueOf(uri.getPathSegments().get(0))).start();
            isAfterView = false;
            finish();
        }
        else if (match == 18)
        {
            // Match 18 opens the same detail screen with scrollToComment set.
            TweetDetailActivity_.intent(TweetListActvity.this)
                    .tweetId(Long.valueOf(uri.getPathSegments().get(0)))
                    .scrollToComment(true).start();
            isAfterView = false;
            finish();
        }
        else if (match == 19)
        {
            // Match 19 opens the post screen only when checkVisitor returns false, but the
            // activity finishes in either case.
            if (!vistor.checkVisitor(this))
            {
                PostTwitterActivity_.intent(TweetListActvity.this)
                        .operationType(PostTwitterActivity.OperationType.POST)
                        .comeFromView(getIntent().getStringExtra("comeFromView"))
                        .startForResult(0);
            }
            isAfterView = false;
            finish();
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (sharedPrefer.loginCheck())
        {
            getNewDataDelay(true);
        }
    }

    @Override
    public void onLeftActionChanged()
    {
        super.onLeftActionChanged();
    }

    void afterViews()
    {
                    Log.v("Msc",
                                            "isAfterView:" + isAfterView);
        if(isAfterView)
        {
            tweetListView.setDividerDrawable(null);
            tweetListView.setEmptyView(dynamicEmptyView);
            tweetListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    getNewDataDelay(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
                {
                    getNewDataDelay(false);
                }
            });
            adapter = new SimpleModelAdapter(this, tweetListService.getModelFactory());
            tweetListView.setAdapter(adapter);
            getNewDataDelay(true);
        }
    }

    /**
     * A pull-down (true) resets Page before fetching, so getTweet starts from a reset cursor; a
     * pull-up (false) fetches from the cursor the last page left behind.
     */
    void getNewDataDelay(boolean isRefresh)
    {
        dynamicEmptyView.setDynamicView();
        if(isRefresh)
        {
            page.resetPage();
        }
        getTweet(page.getCursor());
    }

    
    void getTweet(final long cursor)
    {
        Log.v("Msc", "cursor:" + cursor);
        tweetService.getTweets(TTweetType.ALL, cursor, page.getPageSize(), new Callback<TTweetPage>()
        {
            @Override
            public void onComplete(TTweetPage result)
            {
                // A first-page response clears the old rows and re-enables load-more, because
                // handleCommentMsg can only turn load-more off.
                if (cursor == 0)
                {
                    adapter.clearList();
                    tweetListView.setMore(true);
                }
                handleCommentMsg(result, cursor);
                dynamicEmptyView.setEmptyQuietView();
                tweetListView.onRefreshComplete();
            }
            @Override
            public void onError(AppException ex)
            {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                tweetListView.onRefreshComplete();
            }
        });
    }
    
    /**
     * Appends the page's tweets and advances Page. If Page's cursor is 0 afterwards, load-more is
     * turned off, with a no-more toast only when the request was not for the first page.
     */
    private void handleCommentMsg(TTweetPage result, long cursor)
    {
        List<SimpleItemEntity> list = tweetListService.getTweets(result);
        adapter.addList(list);
        page.increasePage(result.getCursor());
        
        if (page.getCursor() == 0)
        {
            if (cursor != 0)
            {
                ToastUtils.show(this, R.string.no_more_content);
            }
            tweetListView.setMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    
    @Override
    protected void initTitleBar(TitleBar titleBar)
    {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.tweet_list_title);
        titleBar.setRightActionImage(R.drawable.ic_title_post);
    }

    @Override
    public void onRightActionChanged()
    {
        // Opens the post screen only when checkVisitor returns false.
        if (!vistor.checkVisitor(this))
        {
            PostTwitterActivity_.intent(TweetListActvity.this)
                    .operationType(PostTwitterActivity.OperationType.POST)
                    .startForResult(0);
        }
    }

    /**
     * On RESULT_OK, the data service inserts the TTweet from the "tweet" extra into the adapter's
     * list; any other result, or a missing extra, is ignored.
     */
    void onResult(int resultCode, Intent intent)
    {
        Log.v("Msc",
                            "tweet activity resultCode:" + resultCode);
        if (resultCode == RESULT_OK)
        {
            TTweet result = (TTweet) intent.getSerializableExtra("tweet");
            if (result != null)
            {
                tweetListService.insertTweet(adapter.getList(), result);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
