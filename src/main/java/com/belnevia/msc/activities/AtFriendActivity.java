/*
 * Lets the user pick a person for one of three uses chosen by optionType, which starts as AT:
 * @-mentioning, starting a chat, or finding friends. afterViews sets up the views and the list,
 * then getData fills the adapter: recent @ history plus server recommendations for AT, followed
 * users for CHAT, and recommended users for FIND_FRIEND. Loaded users are kept in recommendUsers,
 * which CHAT and AT filter locally as the search text changes. FIND_FRIEND instead searches the
 * server through searchThread, using the shared page cursor. EventBus events toggle follow state
 * or restart a search, and tapping an item returns a name, opens a chat or opens a profile,
 * depending on the mode.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TRecommendType;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TRelationType;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.persistence.AtHistory;
import com.belnevia.msc.persistence.AtHistoryDao;
import com.belnevia.msc.persistence.helper.DBHelper;
import com.belnevia.msc.service.FindFriendDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.at_friend_view)
public class AtFriendActivity extends BaseActivity
{
    /**
     * Mode of the page; afterViews, initTitleBar, getData, afterTextChange and listItemClick all
     * branch on it.
     */
    OptionType optionType = OptionType.AT;

    public enum OptionType
    {
        AT,
        CHAT,
        FIND_FRIEND
    }

    @ViewById
    TextView tv_at;

    @Inject
    TRelationService.AsyncIface relationService;
    @Inject
    TUserService.AsyncIface userService;

    @ViewById
    EditText et_search;
    @ViewById
    PullToRefreshListView listview;

    FindFriendDataService findFriendDataService;

    private SimpleModelAdapter adapter;

    /**
     * Users loaded for the current mode, used as the source for local filtering. AT and
     * FIND_FRIEND append to it, while CHAT replaces it with each loaded page.
     */
    List<TUser> recommendUsers = new ArrayList<TUser>();

    @ViewById
    LinearLayout item_recommend;
    @Inject
    Session session;

    DBHelper dbHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the handler exists before any search is posted to it.
        handler = new Handler();
    }

    private void getData()
    {
        if(optionType == OptionType.CHAT) // 聊天
        {
            page.resetPage();
            getRelationUsers();
        }
        else if (optionType == OptionType.FIND_FRIEND)// 推荐
        {
            // FIND_FRIEND appends one page-sized batch of recommendations to both recommendUsers
            // and the list.
            userService.recommendUsers(TRecommendType.POINT, page.getPageSize(), new com.belnevia.msc.core.client.Callback<List<TUser>>() {
                @Override
                public void onComplete(List<TUser> users) {
                    recommendUsers.addAll(users);
                    adapter.addList(findFriendDataService.getRecommendFriendList(users));
                    adapter.notifyDataSetChanged();
                }
            });
        }
        else if (optionType == OptionType.AT)
        {
            // AT requests up to 100 recommendations. On reply, the five @ history rows with the
            // highest ids come first, then the recommended users after filterUserList is applied
            // against those history users. Both groups are added to recommendUsers, so local
            // filtering covers them.
            userService.recommendUsers(TRecommendType.AT, 100, new com.belnevia.msc.core.client.Callback<List<TUser>>() {
                @Override
                public void onComplete(List<TUser> users) {
                    super.onComplete(users);

                    List<AtHistory> list = dbHelper.getDaoSession(AtFriendActivity.this).getAtHistoryDao().queryBuilder().limit(5).orderDesc(AtHistoryDao.Properties.Id).list();

                    LogUtil.d("Msc","db @ user size : " + list.size());

                    List<TUser> atUsers = findFriendDataService.changeToUser(list);

                    recommendUsers.addAll(atUsers);

                    List<SimpleItemEntity> atItems = findFriendDataService.warpUserList(atUsers);
                    adapter.addList(atItems);

                    List<TUser> fil = findFriendDataService.filterUserList(users, atUsers);
                    recommendUsers.addAll(fil);
                    adapter.addList(findFriendDataService.getAtFriendList(fil));


                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    // 获取关注的用户
    private void getRelationUsers() {
        // Re-enables loading more before each request.
        listview.setMore(true);
        relationService.getRelationUsers(0L, TRelationType.FOLLOW, page.getCursor(), page.getPageSize(), new com.belnevia.msc.core.client.Callback<TUserPage>() {
            @Override
            public void onComplete(TUserPage tUserPage) {

                recommendUsers = tUserPage.getItems();
                adapter.addList(findFriendDataService.getChatFriendList(tUserPage.getItems()));
                adapter.notifyDataSetChanged();
                // An empty page after the first one means there is no more data; an empty first
                // page shows no toast. increasePage stores the returned cursor for the next
                // request.
                if (tUserPage.getItems().size() == 0 && page.getCursor() != 0) {
                    ToastUtils.show(getApplicationContext(), R.string.no_more_data);
                }
                page.increasePage(tUserPage.getCursor());
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Registered only while the page is resumed, so events posted while it is paused are not
        // received here.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    public void onEvent(SimpleItemEntity<TUser> item)
    {
        // A checked item is currently followed, so it is unfollowed and unchecked; an unchecked
        // item is followed and checked. The check mark changes only after the server confirms.
        if (item.isCheck())
        {
            changeUserRelation(TRelationAction.UN_FOLLOW, item, false);
        }
        else
        {
            changeUserRelation(TRelationAction.FOLLOW, item, true);
        }
    }

    public void onEvent(String str)
    {
        // Restarts the server search from the first page with the current text.
        if (str.equals("com.belnevia.msc.action.searchfriends"))
        {
            page.resetPage();
            handler.post(searchThread);
        }
    }

    private void changeUserRelation(TRelationAction action, final SimpleItemEntity<TUser> item, final boolean checked)
    {
        relationService.changeRelation(item.getContent().getId(), action, new com.belnevia.msc.core.client.Callback<Integer>() {

            @Override
            public void onComplete(Integer integer)
            {
                item.setCheck(checked);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(AppException e)
            {
                super.onError(e);
            }
        });
    }

    @AfterViews
    void afterViews()
    {
        if (optionType==OptionType.FIND_FRIEND)
        {
            et_search.setHint(R.string.action_search_friend);
            tv_at.setVisibility(View.GONE);
            item_recommend.setVisibility(View.VISIBLE);
            et_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceUtil.hideIME(getApplicationContext(),et_search);
                }
            }, 50);
        }
        else if(optionType==OptionType.CHAT)
        {
            et_search.setHint(R.string.action_search_friend);
            tv_at.setVisibility(View.GONE);
            item_recommend.setVisibility(View.GONE);
        }
        else
        {
            tv_at.setVisibility(View.VISIBLE);
            item_recommend.setVisibility(View.GONE);
        }

        adapter = new SimpleModelAdapter(this, findFriendDataService.getModelFactory());
        listview.setAdapter(adapter);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                // Any drag or fling hides the keyboard.
                if (state != SCROLL_STATE_IDLE) {
                    DeviceUtil.hideIME(AtFriendActivity.this,et_search);
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
            }

            // Pulling up loads the next search page from the current cursor; pulling down does
            // nothing.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                handler.post(searchThread);
            }
        });
        getData();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        if (optionType==OptionType.FIND_FRIEND)
        {
            titleBar.setTitleName(R.string.find_friend);
        }
        else if (optionType==OptionType.CHAT)
        {
            titleBar.setTitleName(R.string.chat);
        }
        else
        {
            titleBar.setTitleName(R.string.add_at);
        }
    }
    Page page;
    Handler handler;

    @TextChange(R.id.et_search)
    void afterTextChange()
    {
        // CHAT and AT filter the loaded users locally by case-sensitive substring of the name,
        // then rebuild the list and append a search item. For example, the text "ab" keeps "xaby"
        // but drops "AB".
        if (optionType == OptionType.CHAT)// 聊天界面，本地过滤
        {
            List<TUser> filtTUsers = new ArrayList<TUser>();
            for(TUser u : recommendUsers)
            {
                if (u.getName().contains(et_search.getText().toString()))
                {
                    filtTUsers.add(u);
                }
            }
            adapter.clearList();
            adapter.addList(findFriendDataService.getChatFriendList(filtTUsers));
            adapter.addItem(findFriendDataService.getSearchItem(""));
            adapter.notifyDataSetChanged();
        }
        else if (optionType==OptionType.AT)
        {
            List<TUser> filtTUsers = new ArrayList<TUser>();
            for(TUser u : recommendUsers)
            {
                if (u.getName().contains(et_search.getText().toString()))
                {
                    filtTUsers.add(u);
                }
            }
            adapter.clearList();
            adapter.addList(findFriendDataService.getAtFriendList(filtTUsers));
            adapter.addItem(findFriendDataService.getSearchItem(""));
            adapter.notifyDataSetChanged();
        }
        else if (!et_search.getText().toString().isEmpty())// 搜索用户
        {
            page.resetPage();
            listview.setMore(true);
            handler.removeCallbacks(searchThread);
            handler.postDelayed(searchThread, 1000);
        }
        else if (optionType == OptionType.FIND_FRIEND)// 推荐页面
        {
            handler.removeCallbacks(searchThread);
            item_recommend.setVisibility(View.VISIBLE);
            adapter.clearList();
            adapter.addList(findFriendDataService.getRecommendFriendList(recommendUsers));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set while a findUsers call is in flight. searchThread makes no request while it is set, and
     * both callbacks clear it.
     */
    private boolean block = false;

    private Runnable searchThread = new Runnable() {
        public void run() {
            if (!block)
            {
                block = true;
                userService.findUsers(et_search.getText().toString(), false, page.getCursor(), page.getPageSize(), new com.belnevia.msc.core.client.Callback<TUserPage>() {
                    @Override
                    public void onError(AppException e)
                    {
                        listview.onRefreshComplete();
                        block = false;
                    }

                    @Override
                    public void onComplete(TUserPage guide)
                    {
                        block = false;
                        item_recommend.setVisibility(View.GONE);
                        // Cursor 0 is the first page, so earlier results are replaced; later pages
                        // are appended.
                        if (page.getCursor() == 0)
                        {
                            adapter.clearList();
                        }
                        adapter.addList(findFriendDataService.getAtFriendList(guide.getItems()));
                        adapter.notifyDataSetChanged();
                        listview.onRefreshComplete();

                        if (guide.getItems().size() == 0) {
                            ToastUtils.show(getApplicationContext(), R.string.err_null_find_user);
                        }
                        // Fewer items than the page size marks the end. For example, with a page
                        // size of 20 and 7 items returned, loading more is turned off; the no-more
                        // toast appears only after the first page.
                        if (guide.getItems().size() < page.getPageSize()) {
                            listview.setMore(false);
                            if (page.getCursor() != 0) {
                                ToastUtils.show(getApplicationContext(), R.string.no_more_data);
                            }
                        }
                        page.increasePage(guide.getCursor());
                    }
                });
            }
        }
    };

    @ItemClick(R.id.listview)
    void listItemClick(SimpleItemEntity<TUser> user)
    {
        if (optionType == OptionType.AT)
        {
            // Deletes any earlier history rows for this user before inserting a new one, so each
            // user keeps a single, newest row. The chosen name is then returned under "friend"
            // with RESULT_OK.
            dbHelper.getDaoSession(this).getAtHistoryDao().queryBuilder().where(AtHistoryDao.Properties.UserId.eq(user.getContent().getId())).buildDelete().executeDeleteWithoutDetachingEntities();
            dbHelper.getDaoSession(this).getAtHistoryDao().insert(findFriendDataService.warpAtHistory(user.getContent()));
            Intent intent = new Intent();
            intent.putExtra("friend", user.getContent().getName());
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (optionType == OptionType.CHAT)
        {
            // A chat with one's own account is refused with a toast.
            if (!session.isMe(user.getContent().getId()))
            {
                ChatActivity_.intent(this).tUser(user.getContent()).start();
            }
            else
            {
                ToastUtils.show(this, getString(R.string.no_chat_with_alone));
            }
        }
        else
        {
            FriendCenterActivity_.intent(this).userId(user.getContent().getId()).start();
        }
    }
}
