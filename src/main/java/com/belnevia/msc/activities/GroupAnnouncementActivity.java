/*
 * Lists a group conversation's announcements in a pull-to-refresh list, paged by the cursor in
 * `page`. A pull-down reloads from the start and a pull-up appends. Admins see a bottom button
 * that opens the publish screen, and a RESULT_OK from that screen reloads from the first page. A
 * TContent posted on EventBus while the screen is resumed is stored in tContent and opens a menu
 * offering copy, and for admins also delete. Delete asks for confirmation, and the positive button
 * then removes the stored announcement and reloads. The event, the menu and the removal all share
 * tContent.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.service.GroupListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import org.apache.thrift.async.AsyncMethodCallback;

public class GroupAnnouncementActivity extends BaseActivity {

    PullToRefreshListView pullToRefreshListView;

    DynamicEmptyView dynamicEmptyView;

    LinearLayout ll_bottombtn;

    String convId;

    Boolean isAdmin;

    @Inject
    TChatService.AsyncIface chatService;

    Page page;
    private Context context;

    private SimpleModelAdapter adapter;

    GroupListService groupListService;

    ClipboardManager clipboardManager;
    /**
     * Holds the announcement chosen by the last onEvent; it stays null until the first event
     * arrives.
     */
    private TContent tContent = null;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.group_announcement_title));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events are received only between onResume and onPause, so no menu can open while the
        // screen is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    void afterViews() {
        // Kept so the async callbacks can show toasts.
        context = this;
        // isAdmin is a Boolean that is unboxed here, so it must be set before afterViews runs.
        ll_bottombtn.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
        adapter = new SimpleModelAdapter(this, groupListService.getFactory());
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setAdapter(adapter);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                dynamicEmptyView.setDynamicView();
                pullToRefreshListView.setMore(true);
                // Resets the cursor before the fetch so the reload requests the first page rather
                // than the page after the last one loaded.
                page.resetPage();
                delayGetDynamicData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNoticeList(false);
            }
        });

        dynamicEmptyView.setDynamicView();
        getNoticeList(true);
    }

    /**
     * Forwards directly to getNoticeList without any delay.
     */
    void delayGetDynamicData(boolean isRefresh) {
        getNoticeList(isRefresh);
    }

    void getNoticeList(final boolean isRefresh) {
        Log.d("cj", "cursor" + page.getCursor() + "isRefresh" + isRefresh);
        chatService.getNotices(convId, page.getCursor(), page.getPageSize(), new AsyncMethodCallback<TContentPage>() {
            @Override
            public void onComplete(TContentPage tContentPage) {
                // Set before the data arrives in the list; the empty view is visible only while
                // the list has no rows.
                dynamicEmptyView.setQuietView(R.string.group_announcement_empty);
                page.setCursor(tContentPage.getCursor());
                handleData(isRefresh, tContentPage);
                loadFinish(isRefresh);
            }

            @Override
            public void onError(Exception e) {
                dynamicEmptyView.setFaidedQuietView(R.string.group_announcement_load_failed);
                loadFinish(isRefresh);
            }
        });
    }

    /**
     * After a refresh, scrolls to the top so the reloaded first page is shown from its first row.
     */
    private void loadFinish(boolean isRefresh) {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        if (isRefresh) {
            pullToRefreshListView.getRefreshableView().setSelectionFromTop(0, 0);
        }
    }

    private void handleData(boolean isRefresh, TContentPage tContentPage) {
        if (isRefresh) {
            adapter.clearList();
        }
        adapter.addList(groupListService.getAnnouncements(tContentPage.getItems()));
        // A short page or a cursor of 0 ends paging. The "no more" toast appears only on a
        // pull-up, not on a reload that happens to fit in one page.
        if (tContentPage.getItems().size() < page.getPageSize() || tContentPage.getCursor() == 0) {
            pullToRefreshListView.setMore(false);
            if (!isRefresh) {
                ToastUtils.show(context, "没有更多了~");
            }
        }
    }

    void clickAddBtn() {
        // Opens the publish screen for this conversation with request code 1.
        PublishGroupAnnouncementActivity_.intent(this)
                .convId(convId).startForResult(1);
    }

    /**
     * Only RESULT_OK reloads from the first page; any other result leaves the list unchanged.
     */
    void getPulishTContent(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            pullToRefreshListView.setMore(true);
            page.resetPage();
            getNoticeList(true);
        }
    }

    /**
     * Stores the announcement first, so the menu actions and the later removal act on this item.
     */
    public void onEvent(TContent tContent) {
        this.tContent = tContent;
        if (isAdmin) {
            showAdminMenuDialog();
        } else {
            showNormalMenuDialog();
        }
    }

    private void showAdminMenuDialog() {
        DialogUtil.showMenuDialog(this, R.array.announcement_admin_menu, new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int index) {
                // index is the position in the menu array: 0 copies, and 1 asks whether to delete.
                // The body is passed through Html.fromHtml, so the clipboard gets the formatted
                // text rather than raw tags.
                switch (index) {
                    case 0:
                        clipboardManager.setText(Html.fromHtml(tContent.getBody()));
                        ToastUtils.show(getApplicationContext(), R.string.copy_successful);
                        break;
                    case 1:
                        // Dialog id 1; its positive button leads to onClickDialogPositiveButton.
                        showSncStyleDialog(1, "确定删除这个群公告吗?", R.string.delete_common, R.string.cancel_common);
                        break;
                }
            }
        });
    }

    private void showNormalMenuDialog() {
        DialogUtil.showMenuDialog(this, R.array.announcement_menu, new MenuDialog.OnMenuClick() {
            @Override
            public void onMenuClickChanged(MenuDialog dialog, int index) {
                switch (index) {
                    case 0:
                        clipboardManager.setText(Html.fromHtml(tContent.getBody()));
                        ToastUtils.show(getApplicationContext(), R.string.copy_successful);
                        break;
                }
            }
        });
    }

    @Override
    protected void onClickDialogPositiveButton(int id) {
        super.onClickDialogPositiveButton(id);
        removeNotice(tContent);
    }

    /**
     * On success, reloads from the first page so the deleted item disappears. On failure, only a
     * toast is shown and the list is left as it was.
     */
    private void removeNotice(TContent tContent) {
        chatService.removeNotice(tContent.getId(), new AsyncMethodCallback<Void>() {
            @Override
            public void onComplete(Void aVoid) {
                ToastUtils.show(context, "删除成功");
                pullToRefreshListView.setMore(true);
                page.resetPage();
                getNoticeList(true);
            }

            @Override
            public void onError(Exception e) {
                ToastUtils.show(context, "删除失败");
            }
        });
    }
}
