/*
 * Shows a paged list of the users related to userId. FOLLOWERS queries TRelationType.FOLLOW and
 * FANS queries TRelationType.FAN. Pulling down resets the page cursor and replaces the rows, while
 * pulling up appends the next page from the stored cursor. A SimpleItemEntity posted on EventBus
 * toggles follow for that row through changeRelation, and the row changes only after the server
 * reports success.
 */
package com.belnevia.msc.activities;

import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TRelationType;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.service.FriendListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

/**
 *
 * description :  用户关注列表 -> 我关注的，关注我的。
 */
public class FriendListActivity extends BaseActivity {
    TextView emptyTextView;
    PullToRefreshListView pullToRefreshListView;
    private SimpleModelAdapter adapter;
    /**
     * Holds the cursor and page size; the cursor is replaced from each successful response.
     */
    Page page;
    long userId;
    /**
     * Selects the relation type queried, the empty-list message and the title.
     */
    FriendType friendType;

    FriendListDataService friendListDataService;
    @Inject
    TRelationService.AsyncIface relationService;
    DynamicEmptyView dynamicEmptyView;
    private TRelationType relationType;
    /**
     * Empty-list message, chosen by whether userId is the session's own user.
     */
    private int emptyTextRes;
    @Inject
    Session session;

    public static enum FriendType {
        FANS, FOLLOWERS;
    }

    void afterViews() {
        if (friendType == FriendType.FOLLOWERS) {
            relationType = TRelationType.FOLLOW;
            emptyTextRes = session.isMe(userId) ? R.string.friend_no_followers : R.string.friend_no_followers_others;
        } else if (friendType == FriendType.FANS) {
            relationType = TRelationType.FAN;
            emptyTextRes = session.isMe(userId) ? R.string.friend_no_fans : R.string.friend_no_fans_others;
        }
        adapter = new SimpleModelAdapter(this, friendListDataService.getModelFactory());
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        // The empty view appears whenever the adapter holds no rows.
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                // Resetting the cursor starts the request from the first page, and isClean true
                // clears the old rows.
                page.resetPage();
                delayGet(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFriendList(false);
            }
        });
        getFriendList(true);
    }

    void delayGet(boolean isClean) {
        getFriendList(isClean);
    }

    private void getFriendList(final boolean isClean) {
        // Uses the current cursor and page size; the callback decides whether rows are replaced or
        // appended.
        relationService.getRelationUsers(userId, relationType, page.getCursor(), page.getPageSize(), new Callback<TUserPage>() {
            @Override
            public void onComplete(TUserPage tUserPage) {
                if (isClean) {
                    // A clean load turns paging back on; handleData may turn it off again for a
                    // short or last page.
                    pullToRefreshListView.setMore(true);
                }
                // The cursor is stored before handleData so that its end-of-list check sees the
                // new value.
                page.setCursor(tUserPage.getCursor());
                handleData(isClean, tUserPage);
                dynamicEmptyView.setText(emptyTextRes);
                loadFinish();
            }
            @Override
            public void onError(Exception e) {
                // On failure the empty view shows its failed state, existing rows are kept and the
                // refresh indicator stops.
                dynamicEmptyView.setFaidedQuietView();
                loadFinish();
            }
        });
    }
    private void loadFinish(){
        // Both callback paths end here, so the pull indicator always stops.
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }
    private void handleData(boolean isClean, TUserPage tUserPage) {
        if (isClean) {
            adapter.clearList();
        }
        adapter.addList(friendListDataService.getFriendList(tUserPage.getItems()));
        // Paging stops on a short page or a zero cursor. With a page size of 20, 12 items stops
        // it, and so do 20 items with cursor 0.
        if (tUserPage.getItems().size() < page.getPageSize() || page.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The item's check mark and follow flag are set to the new state only in onComplete, after the
     * server call succeeds.
     */
    private void changeUserRelation(final TRelationAction relationState, final SimpleItemEntity<TUser> item, final boolean result) {
        relationService.changeRelation(item.getContent().getId(), relationState, new Callback<Integer>() {
            @Override
            public void onComplete(Integer integer) {
                item.setCheck(result);
                item.getContent().getStat().setFollow(result);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void onEvent(final SimpleItemEntity<TUser> item) {
        // Toggles the current state: a followed user gets UN_FOLLOW and becomes false, any other
        // user gets FOLLOW and becomes true.
        if (item.getContent().getStat().isFollow()) {
            changeUserRelation(TRelationAction.UN_FOLLOW, item, false);
        } else {
            changeUserRelation(TRelationAction.FOLLOW, item, true);
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        // Four titles, chosen by own list or another user's list and by fans or followers.
        if (session.isMe(userId)) {
            if (friendType == FriendType.FANS) {
                titleBar.setTitleName(R.string.user_fans);
            } else {
                titleBar.setTitleName(R.string.user_followers);
            }
        } else {
            if (friendType == FriendType.FANS) {
                titleBar.setTitleName(R.string.friend_other_fans);
            } else {
                titleBar.setTitleName(R.string.friend_other_followers);
            }
        }
    }

}
