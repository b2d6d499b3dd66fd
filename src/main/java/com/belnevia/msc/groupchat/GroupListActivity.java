/*
 * Shows the user's group conversations as a paged pull-to-refresh list. getData asks chatService
 * for one page at the cursor held in page, wraps the returned items in ConversationEntity objects
 * and appends them to conversationEntities. It then hands the adapter groupChatService.getGroups
 * of that whole accumulated list. Resuming, pulling down, the refresh action string posted on the
 * EventBus and refreshList all reload from a reset page, while pulling up appends the next page. A
 * TConversation posted on the EventBus opens that conversation's chat screen.
 */
package com.belnevia.msc.groupchat;

import com.belnevia.msc.R;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.entity.ConversationEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TConversation;
import com.belnevia.msc.openapi.msg.TConversationPage;
import com.belnevia.msc.service.GroupChatService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;
    @Inject
    TChatService.AsyncIface chatService;
    GroupChatService groupChatService;

    SimpleModelAdapter adapter;

    DynamicEmptyView dynamicEmptyView;

    /**
     * Paging state: it is reset before each first-page load and advanced with the cursor the
     * server returns after each successful load.
     */
    Page page;

    /**
     * Holds every entity loaded since the last reset; the adapter is always given groups built
     * from this whole list, not only from the latest page.
     */
    private List<ConversationEntity> conversationEntities = new ArrayList<ConversationEntity>();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName("群组");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, so changes made while the activity was
        // hidden show up.
        getData(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; both onEvent overloads receive posts only while
        // the activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(TConversation conversation) {
        // Any TConversation posted on the default bus while this activity is registered opens the
        // chat for its id.
        GroupChatActivity_.intent(this).conversationId(conversation.getId()).start();
    }

    void afterViews() {
        // Puts the empty view into its dynamic state; each response later switches it to the quiet
        // or the failed state.
        dynamicEmptyView.setDynamicView();
        pullToRefreshListView.setEmptyView(dynamicEmptyView);


        adapter = new SimpleModelAdapter(getApplicationContext(), groupChatService.getFactory());
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull down starts over from the first page; pull up keeps the cursor and
                        // appends.
                        getDataDelay(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        getDataDelay(false);
                    }
                });

    }

    void getDataDelay(boolean blResetRefresh) {
        dynamicEmptyView.setDynamicView();
        getData(blResetRefresh);
    }

    private void getData(final boolean blResetRefresh) {

        // The reset happens before the request, so the request is sent with the rewound cursor.
        if (blResetRefresh) {
            page.resetPage();
        }


        chatService.getConversations(page.getCursor(), page.getPageSize(), new Callback<TConversationPage>() {

            @Override
            public void onComplete(TConversationPage result) {
                dynamicEmptyView.setQuietView(R.string.group_list_empty);

                // Clearing waits for a successful response, so a failed reload leaves the old rows
                // on screen; more is re-enabled because an earlier short page may have turned it
                // off.
                if (blResetRefresh) {
                    conversationEntities.clear();
                    pullToRefreshListView.setMore(true);
                }

                conversationEntities.addAll(getConversationEntities(result.getItems()));
                adapter.setList(groupChatService.getGroups(conversationEntities));

                adapter.notifyDataSetChanged();
                // A page shorter than the page size marks the end: with a page size of 20, a reply
                // of 7 items disables pull-up loading.
                if (result.getItems().size() < page.getPageSize()) {
                    pullToRefreshListView.setMore(false);
                    // The toast appears only when the cursor is non-zero. The cursor checked is
                    // still the one used for this request, because increasePage runs afterwards.
                    if (page.getCursor() != 0) {
                        ToastUtils.show(getApplicationContext(), R.string.no_more_content);
                    }
                }

                refreshComplete();
                // Advances with the cursor returned by the server, so the next pull-up continues
                // from there.
                page.increasePage(result.getCursor());
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);

                //访问不到服务器即为服务器故障
                dynamicEmptyView.setFaidedQuietView();

                // Stops the pull indicator on failure too; the list and the page cursor stay
                // unchanged, so a later pull-up asks for the same page again.
                refreshComplete();
            }
        }
        );
    }

    /**
     * Wraps the items one by one in their original order; an empty list gives an empty list.
     */
    public List<ConversationEntity> getConversationEntities(List<TConversation> items) {
        List<ConversationEntity> conversationEntitys = new ArrayList<ConversationEntity>();

        for (TConversation conversation : items) {
            ConversationEntity conversationEntity = new ConversationEntity();
            conversationEntity.setConversation(conversation);
            conversationEntitys.add(conversationEntity);
        }

        return conversationEntitys;
    }

    void refreshComplete() {
        pullToRefreshListView.onRefreshComplete();
    }

    @SuppressWarnings("unused")
    public void onEvent(String action) {
        // Only this exact action string triggers a reload; any other string posted on the bus is
        // ignored.
        if ("com.belnevia.msc.refreshGroupList".equals(action)) {
            getData(true);
        }
    }

    void refreshList() {
        getData(true);
    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean pushMsgBean, List<String> paramsList) {

        // Pushes whose service code is 8 stop here and never reach the base class handling; all
        // others are passed on unchanged.
        if (pushMsgBean.getService() != 8) {
            super.handlePushReceive(intent, pushMsgBean, paramsList);
        }
    }
}
