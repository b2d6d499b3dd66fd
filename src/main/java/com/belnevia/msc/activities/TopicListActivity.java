/*
 * Shows one topic's header and its paged feed. The topic name comes from the first path segment of
 * the launching URI; without one the activity finishes. Once views exist it loads the topic into a
 * list header and the first feed page; pull down reloads both from the start, pull up fetches the
 * next page, and a restart while logged in reloads the feed. Page holds the cursor between
 * requests, and onResult puts a newly posted tweet at the top when its body mentions the topic.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.topic.TTopic;
import com.belnevia.msc.openapi.topic.TTopicService;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.service.MainListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.TopicHeadView;
import com.belnevia.msc.views.TopicHeadView_;
import com.belnevia.widget.common.SharedPrefer;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

public class TopicListActivity extends BaseActivity {
    private String topicName;

    PullToRefreshListView listview;
    DynamicEmptyView dynamicEmptyView;

    MainListDataService mainListDataService;
    @Inject
    TTopicService.AsyncIface topicService;
    @Inject
    TFeedService.AsyncIface feedService;
    @Inject
    SharedPrefer sharedPrefer;
    MscUriMatch mscUriMatch;

    Page page;

    private SimpleModelAdapter adapter;

    private TopicHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();

        // Only the first segment is used: for a path /music/x the topic is music.
        if (uri.getPathSegments().size() > 0) {
            topicName = uri.getPathSegments().get(0);
            appTrackService.track("话题", "话题", topicName);

        } else {
            finish();
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.topic_title);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only logged-in users get a reload on return, and it restarts from the first page.
        if (sharedPrefer.loginCheck()) {
            getFeedsDelayed(true);
        }
    }

    void afterViews() {
        headView = TopicHeadView_.build(this);
        listview.setEmptyView(dynamicEmptyView);
        // The header is added to the inner ListView so it scrolls with the feed rows.
        listview.getRefreshableView().addHeaderView(headView);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTopic();
                getFeedsDelayed(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFeedsDelayed(false);
            }
        });

        adapter = new SimpleModelAdapter(this, mainListDataService.getMainListFactory());
        listview.setAdapter(adapter);

        getTopic();
        getFeedsDelayed(true);
    }

    private void getTopic() {
        topicService.getTopic(topicName, new Callback<TTopic>() {
            @Override
            public void onComplete(TTopic topic) {
                // A missing topic shows a toast and leaves the header unbound.
                if (topic == null)
                    ToastUtils.show(TopicListActivity.this, "话题不存在!");
                else
                    headView.bindView(topic);
            }
        });
    }

    private void getFeedsDelayed(boolean resetRefresh) {
        // A reset rewinds page and re-enables load-more before the request; a pull-up keeps the
        // stored cursor.
        if (resetRefresh) {
            page.resetPage();
            listview.setMore(true);
        }

        getTopicFeeds(page.getCursor());
    }

    void getTopicFeeds(final long cursor) {
        // The request reads the cursor from page again, so the cursor argument only decides below
        // whether the list is cleared.
        feedService.getTopicFeeds(topicName, page.getCursor(), page.getPageSize(), new Callback<TFeedPage>() {
            @Override
            public void onComplete(TFeedPage tFeedPage) {
                listview.onRefreshComplete();

                // A null or zero next cursor means there are no more pages, so pull-up loading is
                // switched off.
                if (tFeedPage.getCursor() == null || tFeedPage.getCursor() == 0) {
                    listview.setMore(false);
                }

                // The returned cursor is stored so the next pull-up continues from it.
                page.increasePage(tFeedPage.getCursor());

                // A request made with cursor 0 replaces the rows; any other cursor appends to
                // them.
                if (cursor == 0)
                    adapter.clearList();

                // After any success the empty view shows its plain empty state.
                dynamicEmptyView.setEmptyQuietView();

                adapter.addList(mainListDataService.getFeeds(tFeedPage));
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(AppException e) {
                // Errors show the failed state, stop the refresh spinner and log code and detail;
                // page is left as it was, so a retry reuses the same cursor.
                dynamicEmptyView.setFaidedQuietView();
                listview.onRefreshComplete();
                LogUtil.d("ylm", "error: " + e.getCode() + " " + e.getDetail());
            }
        });
    }

    void onResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            TTweet tweet = (TTweet) data.getSerializableExtra("tweet");
            // Mentions are matched as #name#, the same form TopicCreateActivity returns; for topic
            // music the body must contain #music#.
            String topic = "#" + topicName + "#";
            if (tweet.getContent().getBody().contains(topic)) {
                // Inserted locally at the head rather than reloading the feed, and only when the
                // mention matches.
                mainListDataService.insertCommentToHead(adapter.getList(), tweet);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
