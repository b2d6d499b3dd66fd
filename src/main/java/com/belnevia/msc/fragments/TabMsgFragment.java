/*
 * Drives the message tab's list. getData(true) resets the paging, refreshes the header summaries
 * and reloads the first page of private conversations, while getData(false) appends the next page.
 * Every summary goes into the one feedMsg object the header cells are built from. So the employer,
 * with-me and friend requests can finish in any order, and each only calls notifyDataSetChanged.
 * EventBus events arrive only while the fragment is resumed, and a row click defers the reload to
 * the next onResume.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.feed.TFeedType;
import com.belnevia.msc.openapi.msg.TFeedMsg;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgPage;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.service.TabChatMsgListService;
import com.belnevia.msc.service.TabChatMsgListService_;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The message tab of the launcher: the top cell (diary, replies and friends), the feed cell
 * (private messages, employers, group chats) and the latest private conversations below. The
 * feed cell shows the newest private and employer message with their unread counts, the top cell
 * the newest with-me and friends' feed, with the feeds' counts while a push's unread flag
 * (UserPrefs hasUnread, cleared when the with-me list opens) is set.
 */
public class TabMsgFragment extends BaseTitleBarFragment {

    /**
     * Both services are marked for Guice injection and answer through Callback objects. Each
     * callback below checks getActivity() before touching views, because the answer may come after
     * the fragment is detached.
     */
    @Inject
    TMsgService.AsyncIface msgService;
    @Inject
    TFeedService.AsyncIface feedService;

    private TabChatMsgListService listService;
    private Page page;
    private SimpleModelAdapter adapter;
    private PullToRefreshListView listView;
    private DynamicEmptyView dynamicEmptyView;
    /**
     * A single summary object: summarize and getFeeds write its fields, and the two header cells
     * are created from it on every reset.
     */
    private final TFeedMsg feedMsg = new TFeedMsg();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listService = TabChatMsgListService_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.base_list_view);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views, adapter and listeners are set up only when hasLoaded() is false; otherwise the
        // fields keep what an earlier pass assigned.
        if (!hasLoaded()) {
            listView = (PullToRefreshListView) view.findViewById(R.id.listView);
            dynamicEmptyView = (DynamicEmptyView) view.findViewById(R.id.dynamicEmptyView);
            adapter = new SimpleModelAdapter(getActivity(), listService.getFactory());
            listView.setAdapter(adapter);
            listView.setEmptyView(dynamicEmptyView);
            // Pulling down reloads from the first page with fresh summaries; pulling up fetches
            // the next page from the cursor kept in page.
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getData(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    getData(false);
                }
            });
            dynamicEmptyView.setDynamicView();
        }
        return view;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(TitleBar.MODE_TITLE);
        titleBar.setTitleName(R.string.tab_msg_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so tab presses and row clicks are not delivered in the
        // background.
        EventBus.getDefault().register(this);
        if (shouldRefresh) {
            // Cleared before the reload so that a later resume reloads again only if another row
            // click sets it.
            shouldRefresh = false;
            getData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /** The tab pressed again: back to the top and reload. */
    public void onEvent(View pressedTab) {
        listView.getRefreshableView().setSelection(0);
        getData(true);
    }

    /** A row of this tab opened its screen: reload when the user comes back. */
    public void onEvent(String action) {
        // Only this exact action string marks the list stale; any other String event is ignored.
        if ("com.belnevia.msc.chat.itemclick".equals(action)) {
            shouldRefresh = true;
        }
    }

    private void getData(final boolean reset) {
        if (reset) {
            // The page is reset before getCursor is read, so the request below starts from the
            // first page.
            page.resetPage();
            // These three requests run next to the private-message request, only refresh header
            // summaries, and are not repeated when paging down.
            getLatest(TMsgType.EMP);
            getFeeds(TFeedType.WITH_ME);
            getFeeds(TFeedType.FRIEND);
        }
        final long cursor = page.getCursor();
        msgService.getLatestMsgs(cursor, page.getPageSize(), TMsgType.PRIV, new Callback<TMsgPage>() {
            @Override
            public void onComplete(TMsgPage result) {
                // A detached fragment has no views to update, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                List<TMsg> items = result.getItems();
                // On reset, the private summary is rebuilt from this first page and the list is
                // rebuilt as the two header cells followed by the conversations; a later page only
                // appends.
                if (reset) {
                    summarize(items, TMsgType.PRIV);
                    adapter.clearList();
                    adapter.addItem(listService.getChatTopCell(feedMsg));
                    adapter.addItem(listService.getChatBottomCell(feedMsg));
                }
                adapter.addList(listService.getMsgList(items));
                // A full page means more may follow: with a page size of 20, 20 items keep pull-up
                // on and 12 items turn it off.
                listView.setMore(items.size() >= page.getPageSize());
                // The cursor from the server is stored so the next getData(false) continues after
                // the last item shown.
                page.increasePage(result.getCursor());
                dynamicEmptyView.setQuietView(R.string.hint_listview_empty_normal);
                loadFinish();
            }

            @Override
            public void onError(Exception ex) {
                // The failure view is shown and the spinner stopped only while attached; rows
                // already in the adapter stay.
                super.onError(ex);
                if (getActivity() != null) {
                    dynamicEmptyView.setFaidedQuietView();
                    loadFinish();
                }
            }
        });
    }

    /** The newest message of the type and its unread count go into the feed cell. */
    private void getLatest(final TMsgType type) {
        // Always asks from cursor 0, apart from the paging of the main list, and only redraws when
        // attached.
        msgService.getLatestMsgs(0L, page.getPageSize(), type, new Callback<TMsgPage>() {
            @Override
            public void onComplete(TMsgPage result) {
                if (getActivity() != null) {
                    summarize(result.getItems(), type);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /** The newest feed of the type goes into the top cell, its count while the unread flag is set. */
    private void getFeeds(final TFeedType type) {
        feedService.getFeeds(type, 0L, page.getPageSize(), new Callback<TFeedPage>() {
            @Override
            public void onComplete(TFeedPage result) {
                if (getActivity() == null) {
                    return;
                }
                List<TFeed> items = result.getItems();
                // The first item's content body becomes the preview; an empty page leaves it null.
                String body = items.isEmpty() ? null : items.get(0).getContent().getBody();
                // The count is the number of feeds in this one page, shown only while the unread
                // flag is set: 7 feeds give 7 with the flag on and 0 with it off.
                int count = new UserPrefs_(getActivity()).hasUnread().get() ? items.size() : 0;
                // Any type other than WITH_ME fills the friend fields; only WITH_ME and FRIEND are
                // requested.
                if (type == TFeedType.WITH_ME) {
                    feedMsg.setWithMeBody(body);
                    feedMsg.setWithMeCount(count);
                } else {
                    feedMsg.setFriendBody(body);
                    feedMsg.setFriendCount(count);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void summarize(List<TMsg> items, TMsgType type) {
        String body = items.isEmpty() ? null : items.get(0).getBody();
        // Unread counts are summed with a missing count taken as 0, so counts 2, null and 3 give
        // 5.
        int unread = 0;
        for (TMsg msg : items) {
            unread += NumUtils.defaultInteger(msg.getUnread(), 0);
        }
        // Any type other than PRIV fills the employer fields.
        if (type == TMsgType.PRIV) {
            feedMsg.setPrivBody(body);
            feedMsg.setPrivCount(unread);
        } else {
            feedMsg.setEmpBody(body);
            feedMsg.setEmpCount(unread);
        }
    }

    private void loadFinish() {
        // Redraws the rows and stops the pull-to-refresh indicator; both the success path and the
        // error path use it.
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }
}
