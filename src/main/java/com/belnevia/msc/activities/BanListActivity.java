/*
 * Shows the users returned by the relation service for the BAN relation type in a pull-to-refresh
 * list, where each row can be toggled between banned and unbanned. afterViews builds the adapter,
 * wires the refresh listener and starts the first load. netGetBanList fetches one page at the
 * shared Page cursor, and handleData decides whether more pages exist, clears old rows on a fresh
 * load, advances the cursor and appends rows. Row toggles arrive as EventBus events, but only
 * while the activity is resumed; they call changeRelation, and the row's check flag changes only
 * after the server confirms.
 */
package com.belnevia.msc.activities;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TRelationType;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.service.BanListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EActivity(R.layout.activity_ban_list)
public class BanListActivity extends BaseActivity {

    @ViewById
    PullToRefreshListView  pullToRefreshListView;

    @ViewById
    DynamicEmptyView       dynamicEmptyView;

    @Inject
    TRelationService.AsyncIface tReAsyncIface;


    @Bean
    BanListDataService         banListDataService;

    private SimpleModelAdapter adapter;

    @Bean
    Page                       page;

    @AfterViews
    void afterViews(){
        // The adapter must exist before it is attached to the list and before any response
        // arrives, because handleData writes into it.
        adapter = new SimpleModelAdapter(this, banListDataService.getModelFactory());

        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over: the cursor goes back to the first page, and isClean true
                // makes handleData drop the old rows; the fetch is delayed 300 ms through
                // delayGet.
                dynamicEmptyView.setDynamicView();
                page.resetPage();
                delayGet(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the current cursor and appends the next page without clearing.
                dynamicEmptyView.setDynamicView();
                netGetBanList(false);
            }
        });

        dynamicEmptyView.setDynamicView();
        netGetBanList(true);
    }

    /**
     * Runs on the main thread after a 300 ms delay.
     */
    @UiThread(delay = 300)
    void delayGet(boolean isClean){
        netGetBanList(isClean);
    }

    private void netGetBanList(final boolean isClean){
        // Cursor and page size are read when the request is sent, so the request reflects any
        // reset done just before.
        tReAsyncIface.getRelationUsers(null, TRelationType.BAN, page.getCursor(), page.getPageSize(), new Callback<TUserPage>() {
            @Override
            public void onComplete(TUserPage tUserPage) {
                // The empty view gets the no-ban-list text only after a successful reply, so a
                // failed load shows the failed view instead.
                dynamicEmptyView.setQuietView(R.string.empty_view_str_no_ban_list);
                handleData(isClean, tUserPage);
                // Both outcomes end the refresh so the list's pull indicator stops.
                loadFinish();
            }

            @Override
            public void onError(Exception e) {
                dynamicEmptyView.setFaidedQuietView();
                loadFinish();
            }
        });
    }

    private void loadFinish(){
        pullToRefreshListView.onRefreshComplete();
    }

    private void handleData(boolean isClean, TUserPage tUserPage){
        // No further pages when the reply is short or its cursor is 0; e.g. page size 20 with 12
        // items turns loading-more off.
        if(tUserPage.getItems().size() < page.getPageSize() || tUserPage.getCursor() == 0) pullToRefreshListView.setMore(false);
        else pullToRefreshListView.setMore(true);
        if(isClean) adapter.clearList();

        // The reply's cursor is stored so the next pull-up continues from where this page ended.
        page.increasePage(tUserPage.getCursor());

        adapter.addList(banListDataService.getBanList(tUserPage.getItems()));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.settings_str_black_list);
        titleBar.setMode(3);
        titleBar.setOnActionChangedListener(this);
    }

    /**
     * successStatus is written to the row only on success; on error the row's check flag keeps its
     * old value.
     */
    private void netChangeRelation(TRelationAction action, final SimpleItemEntity<TUser> entity, final boolean successStatus){
        tReAsyncIface.changeRelation(entity.getContent().getId(), action, new Callback<Integer>() {
            @Override
            public void onComplete(Integer integer) {
                entity.setCheck(successStatus);
                adapter.notifyDataSetChanged();
                super.onComplete(integer);
            }

            @Override
            public void onError(AppException e) {
                super.onError(e);
            }
        });
    }
    /**
     * A checked row sends BAN and becomes unchecked on success; an unchecked row sends UN_BAN and
     * becomes checked on success.
     */
    public void onEvent(SimpleItemEntity entity){
        if(entity.isCheck()){
            netChangeRelation(TRelationAction.BAN, entity, false);
        } else{
            netChangeRelation(TRelationAction.UN_BAN, entity, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so row events posted while paused do not
        // reach this activity.
        EventBus.getDefault().register(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
