/*
 * Lists the latest message conversations in a pull-to-refresh list, paged by a server cursor kept
 * in page; type selects the title bar setup and is sent with each request. Every onResume and
 * pull-down reloads from the first page, pull-up appends the next one, and a local push broadcast
 * whose service is 2 also reloads. While resumed it is registered on EventBus, where a posted list
 * item opens a dialog that deletes all messages with that item's user. The empty view shows a
 * loading state during a fetch and a quiet empty or failed state afterwards.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgPage;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.service.ChatListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

public class PrivateMsgActivity extends BaseActivity {

    @Inject
    TMsgService.AsyncIface msgService;

    @ViewById(R.id.content)
    PullToRefreshListView pullToRefreshListView;
    @Bean
    ChatListDataService chatListDataService;
    
    @ViewById(R.id.dymanicEmptyView)
    DynamicEmptyView dynamicEmptyView;

    /**
     * Paging state: resetPage rewinds it, and increasePage stores the cursor the server returned
     * for the next pull-up.
     */
    Page page;
    TMsgType type;

    private SimpleModelAdapter adapter;
    /**
     * A single receiver instance, registered in onResume and unregistered in onPause, so pushes
     * only reach it while the screen is in front.
     */
    private PriMsgReceiver receiver = new PriMsgReceiver();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Only PRIV and EMP configure the title; any other type keeps the title bar as the base
        // class left it.
        if (type == TMsgType.PRIV)
        {
            titleBar.setMode(7);
            titleBar.setRightActionImage(R.drawable.chatlist_addnew_btn_style);
            titleBar.setTitleName(R.string.privateletter_title);
        }
        else if (type == TMsgType.EMP)
        {
            titleBar.setMode(3);
            titleBar.setTitleName(R.string.company_info);
        }
    }

    @Override
    public void onRightActionChanged() {
        AtFriendActivity_.intent(this).optionType(AtFriendActivity.OptionType.CHAT).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause; EventBus throws when the same subscriber registers
        // twice, so the pair must stay balanced.
        EventBus.getDefault().register(this);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belnevia.msc.action.push");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        // Reloads from the first page on every resume, so returning to this screen always shows
        // fresh conversations.
        getChatMsgsDelayed(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @AfterViews
    void afterViews() {
        // The list shows the empty view only while the adapter has no rows.
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        adapter = new SimpleModelAdapter(this, chatListDataService.getPrivateMsgListFactory());
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getChatMsgsDelayed(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getChatMsgsDelayed(false);
            }
        });
    }

    /**
     * Shows the loading state, rewinds the page when reset is true, then fetches; with reset false
     * the fetch continues from the stored cursor.
     */
    void getChatMsgsDelayed(final boolean reset) {
        dynamicEmptyView.setDynamicView();
        if (reset) {
            page.resetPage();
        }
        refreshChatMsgs(reset);
    }
    
    private void refreshChatMsgs(final boolean overrideRefresh) {
        msgService.getLatestMsgs(page.getCursor(),
                page.getPageSize(), type, new Callback<TMsgPage>() {
            @Override
            public void onComplete(TMsgPage msgPage) {
                refreshComplete(true);
                // Old rows are cleared only once new data has arrived, so a failed reset leaves
                // the old list on screen; load-more is turned back on in case an earlier short
                // page turned it off.
                if (overrideRefresh) {
                    adapter.clearList();
                    pullToRefreshListView.setMore(true);
                }
                adapter.addList(chatListDataService.getLatestChatViews(msgPage.getItems()));
                adapter.notifyDataSetChanged();
                // A short page marks the end: with page size 20 and 12 items load-more is turned
                // off. The toast is skipped when the cursor is 0, that is on a first-page load,
                // since page is only advanced after this check.
                if (msgPage.getItems().size() < page.getPageSize()) {
                    pullToRefreshListView.setMore(false);
                    if (page.getCursor() != 0) {
                        ToastUtils.show(getApplicationContext(), R.string.load_finish);
                    }
                }
                // Stores the server's cursor so the next pull-up asks for the following page.
                page.increasePage(msgPage.getCursor());
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                // The page is not advanced on error, so after a failed load-more the next pull-up
                // retries the same cursor. A failed reset has already rewound it, so load-more
                // stays off until a reset succeeds.
                if (overrideRefresh) {
                    pullToRefreshListView.setMore(false);
                }
                refreshComplete(false);
            }
        });
    }
    
    void refreshComplete(boolean blSuccess) {
        pullToRefreshListView.onRefreshComplete();
        if(blSuccess) {
            dynamicEmptyView.setEmptyQuietView();
        } else {
            dynamicEmptyView.setFaidedQuietView();
        }
    }
    
    /**
     * EventBus matches by class only, so every SimpleItemEntity posted while this screen is
     * resumed lands here.
     */
    public void onEvent(final SimpleItemEntity<TMsg> item) {
        showDeleteDialog(item);
    }
    
    public void showDeleteDialog(final SimpleItemEntity<TMsg> item) {
        TMsg msg = item.getContent();
        // The title is formatted with the other user's name; confirming deletes the whole
        // conversation, cancelling only closes the dialog.
        final CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.dialog_delete_all_msg, msg.getUser().getName()))
                .setMessage(R.string.dialog_msg_delete_tips)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAllMsg(item);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private void deleteAllMsg(final SimpleItemEntity<TMsg> item) {
        // The row is removed locally only after the server confirms; on error it stays and only
        // the default error handling runs.
        msgService.removeMsgsWithUser(item.getContent().getUser().getId(), new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                super.onComplete(result);
                adapter.remove(item);
                adapter.notifyDataSetChanged();
                ToastUtils.show(getApplicationContext(), R.string.delete_all_msg_success);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
            }
        });
    }
    
    private class PriMsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only pushes whose service is 2 trigger a reload, which goes straight to a reset
            // fetch and skips the loading view set in getChatMsgsDelayed.
            if (intent.getAction().equals("com.belnevia.msc.action.push")) {
                PushMsgBean pushMsgBean = (PushMsgBean)intent.getSerializableExtra("message");
                if (pushMsgBean.getService() == 2) {
                    page.resetPage();
                    refreshChatMsgs(true);
                }
            }
        }
    }

}
