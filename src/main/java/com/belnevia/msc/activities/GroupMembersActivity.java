/*
 * Lists a group's members by cursor page. Each TUser is mapped to a TGroupMembers, which is kept
 * in membersList alongside the adapter rows. With blPickMember set, the search bar is shown and
 * tapping a member returns its nickname to the caller; otherwise the tap opens that member's
 * profile. Taps arrive as a Bundle on EventBus while the screen is resumed, and a Bundle with
 * "ban" true toggles that member's ban and updates its entry in place. Typing in the search box
 * replaces the list with findMembers results and disables pull refreshing; clearing the text
 * restores both pull directions and reloads from the first page.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.entity.TGroupMembers;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.service.GroupListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.async.AsyncMethodCallback;

public class GroupMembersActivity extends BaseActivity {

    /**
     * Identifies the conversation for every chatService call.
     */
    String convId;
    boolean blPickMember;

    DynamicEmptyView dynamicEmptyView;

    PullToRefreshListView listView;

    EditText et_search;

    RelativeLayout search_bar;

    GroupListService groupListService;

    private SimpleModelAdapter adapter;

    @Inject
    TChatService.AsyncIface chatService;

    Page page;

    /**
     * Its isAdmin value is copied onto every mapped member, so it must be set before any load
     * completes.
     */
    TConversation tConversation;

    /**
     * Mirrors the members behind the adapter rows, and is cleared whenever the adapter is cleared.
     * dismissUser looks members up here.
     */
    private List<TGroupMembers> membersList = new ArrayList<>();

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

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(R.string.group_members_title);
    }

    void afterViews() {
        if (blPickMember) {
            search_bar.setVisibility(View.VISIBLE);
        } else {
            search_bar.setVisibility(View.GONE);
        }
        listView.setEmptyView(dynamicEmptyView);
        adapter = new SimpleModelAdapter(this, groupListService.getFactory());
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                // Unlike the other lists, the cursor is reset inside getMembers when isRefresh is
                // true, not here.
                listView.setMore(true);
                delayGetDynamicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMembers(false);
            }
        });
        dynamicEmptyView.setDynamicView();
        getMembers(true);
    }

    void delayGetDynamicData(boolean isRefresh) {
        getMembers(isRefresh);
    }

    private void getMembers(final boolean isRefresh) {
        // A refresh starts from the first page; a pull-up keeps the cursor from the previous
        // response.
        if (isRefresh) page.resetPage();
        chatService.getMembers(convId, page.getCursor(), page.getPageSize(), new AsyncMethodCallback<TUserPage>() {
            @Override
            public void onComplete(TUserPage tUserPage) {
                page.setCursor(tUserPage.getCursor());
                // The empty view is set before rows are added, and the list shows it only while it
                // has no rows.
                dynamicEmptyView.setEmptyQuietView();
                handleData(tUserPage, isRefresh);
                loadFinish(isRefresh);
            }

            @Override
            public void onError(Exception e) {
                dynamicEmptyView.setFaidedQuietView(R.string.dynamic_empty_view_loadfailed);
                loadFinish(isRefresh);
            }
        });
    }

    private void loadFinish(boolean isRefresh) {
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
        if (isRefresh) {
            listView.getRefreshableView().setSelectionFromTop(0, 0);
        }
    }

    /**
     * Each TUser is mapped field by field: sign goes to realName, name to nickName, title to role,
     * and the stat ban flag to isBan. isAdmin comes from tConversation and is the same for every
     * member.
     */
    private void handleData(TUserPage tUserPage, boolean isRefresh) {
        if (isRefresh) {
            adapter.clearList();
            membersList.clear();
        }
        List<TUser> userList = tUserPage.getItems();
        List<TGroupMembers> memberses = new ArrayList<>();
        for (TUser user : userList) {
            Log.d("cj", "name" + user.getName() + "avatar" + user.getAvatarUrl() + user.getOrgan() + user.getTitle());
            TGroupMembers member = new TGroupMembers();
            member.setAvatarUrl(user.getAvatarUrl());
            member.setRealName(user.getSign());
            member.setNickName(user.getName());
            member.setIsBan(user.getStat().isBan());
            member.setId(user.getId());
            member.setRole(user.getTitle());
            member.setGender(user.getGender().getValue());
            member.setIsAdmin(tConversation.isAdmin());
            memberses.add(member);
        }
        // Both membersList and the adapter receive the same batch, in the same order.
        membersList.addAll(memberses);
        adapter.addList(groupListService.getGroupMembers(memberses));
        adapter.notifyDataSetChanged();
        // A short page or a cursor of 0 stops paging. For example, with a page size of 20 and 20
        // items, a nonzero cursor keeps pull-up enabled. A pull-up that reaches the end shows a
        // toast.
        if (tUserPage.getItems().size() < page.getPageSize() || tUserPage.getCursor() == 0) {
            listView.setMore(false);
            if (!isRefresh) {
                ToastUtils.show(getApplicationContext(), R.string.no_more_content);
            }
        }
    }

    /**
     * The Bundle carries the tapped member under "member" and a "ban" flag. A true flag toggles
     * the ban; otherwise the tap either picks the member or opens its profile.
     */
    public void onEvent(Bundle bundle) {
        final TGroupMembers member = (TGroupMembers) bundle.getSerializable("member");
        boolean ban = bundle.getBoolean("ban");
        if (ban) {
            dismissUser(member);
        } else {
            if (blPickMember) {
                // In pick mode, returns the member's nickname under "member" with RESULT_OK and
                // closes this screen.
                Intent intent = new Intent();
                intent.putExtra("member", member.getNickName());
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            } else {
                FriendCenterActivity_.intent(GroupMembersActivity.this).userId(member.getId()).start();
            }
        }
    }

    // Toggles the member's ban state and replaces its entry in place
    private void dismissUser(final TGroupMembers member) {
        chatService.toggleBanUser(convId, member.getId(), new AsyncMethodCallback<Boolean>() {
            @Override
            public void onComplete(Boolean aBoolean) {
                Log.d("cj", "ban" + aBoolean);
                // If the member is no longer in membersList, nothing is replaced. It is replaced at
                // the same index, so its position in the list does not change. The lookup relies on
                // TGroupMembers equality.
                int loc = membersList.indexOf(member);
                if (loc < 0) return;
                membersList.remove(member);
                // aBoolean is the ban state returned by the server, and it is written onto the
                // member before it is reinserted.
                member.setIsBan(aBoolean);
                membersList.add(loc, member);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // On failure the member's entry is left unchanged; the error is only logged.
                Log.d("cj", e.toString() + e.getLocalizedMessage() + e.getMessage());
            }
        });
    }

    /**
     * Non-empty text searches. Empty text turns both pull directions back on and reloads the paged
     * list from the first page.
     */
    void afterTextChange() {
        if (!et_search.getText().toString().isEmpty()) {
            searchMembers();
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            getMembers(true);
        }
    }

    private void searchMembers() {
        // Pulling is disabled because search results come from one findMembers call with no
        // cursor, so there is nothing to page through.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The page size is passed as the result limit. Each search replaces the list completely.
        chatService.findMembers(convId, et_search.getText().toString(), page.getPageSize(),
                new com.belnevia.msc.core.client.Callback<List<TUser>>() {
                    @Override
                    public void onComplete(List<TUser> result) {
                        adapter.clearList();
                        membersList.clear();
                        List<TUser> userList = result;
                        List<TGroupMembers> memberses = new ArrayList<>();
                        for (TUser user : userList) {
                            Log.d("cj", "name" + user.getName() + "avatar" + user.getAvatarUrl() + user.getOrgan() + user.getTitle());
                            TGroupMembers member = new TGroupMembers();
                            member.setAvatarUrl(user.getAvatarUrl());
                            member.setRealName(user.getSign());
                            member.setNickName(user.getName());
                            member.setIsBan(user.getStat().isBan());
                            member.setId(user.getId());
                            member.setRole(user.getTitle());
                            member.setGender(user.getGender().getValue());
                            member.setIsAdmin(tConversation.isAdmin());
                            memberses.add(member);
                        }
                        // Shown only when the search returns no rows.
                        dynamicEmptyView.setQuietView(R.string.group_members_empty);
                        membersList.addAll(memberses);
                        adapter.addList(groupListService.getGroupMembers(memberses));
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Empty text does nothing here, unlike afterTextChange, which reloads the full list.
     */
    void btnSearch() {
        if (!et_search.getText().toString().isEmpty()) {
            searchMembers();
        }
    }
}
