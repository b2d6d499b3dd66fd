/*
 * Shows the menu page of the personal tab as a list: fixed entries (wallet, practice, job),
 * optional part-time stats and check-order rows, then server menu entries. On first binding it
 * shows the cached stats and menu at once, then requests stats. That callback rebuilds the entry
 * rows and chains into the menu request, and the menu callback refills the adapter. A broadcast or
 * a View event on EventBus runs the stats request again, and a TPtCheckOrder event either opens
 * the photo card screen or shows a dialog, depending on its status. It also reports whether its
 * list can scroll, so the enclosing ScrollableLayout in TabMeFragment can decide which view
 * scrolls.
 */
package com.belnevia.msc.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.MscLauncherActivity;
import com.belnevia.msc.activities.PhotoCardActivity_;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtCheckStatus;
import com.belnevia.msc.openapi.parttime.TPtMyStat;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.UserCenterListDataService;
import com.belnevia.msc.utils.ActionUtil;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.widget.dialog.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import ru.noties.scrollable.CanScrollVerticallyDelegate;

@EFragment(R.layout.me_home_manifest)
public class TabMeManifestFragment extends BaseTitleBarFragment
		implements CanScrollVerticallyDelegate
{
    /**
     * Set in onAttach. The stats callback and the broadcast receiver use it to update check-in
     * state and the new-order tip on the activity.
     */
    private MscLauncherActivity launcherActivity;

    private TPtCheckOrder currentCheckOrder;

    private SimpleItemEntity parttimeStatsEntity;

    /**
     * initEntryItems rebuilds this list in place, while menuList is replaced when menu data
     * arrives; each adapter fill adds the entries first and then the menus.
     */
    private List<SimpleItemEntity> myEntryMenuList = new ArrayList<>();

    private List<SimpleItemEntity> menuList = new ArrayList<>();

    @ViewById
    PullToRefreshListView pullToRefreshListView;

    private SimpleModelAdapter adapter;

    private TPtMyStat ptMyStat;

    /**
     * The most recent dialog. The check-order handler casts it to CustomDialog after showing it,
     * and dismissSncStyleDialog sets it back to null.
     */
    protected Dialog mDialog;

    @Bean
    UserCenterListDataService listDataService;

    @Pref
    DefaultPrefs_ defaultPrefs;

    @Inject
    TAppService.AsyncIface appService;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Bean
    CacheManager cacheManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setContentView(R.layout.me_home_manifest);
        View view = super.onCreateView(inflater,container,savedInstanceState);
        // This page sits inside TabMeFragment's pager, so its own title bar is hidden.
        setTitleBarVisibility(View.GONE);
        return view;
    }

    @AfterViews
    void afterViews()
    {
        if(!hasLoaded())
        {
            // Pull-to-refresh is off; refreshes come only from EventBus events and the broadcast.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

            initListView();

            // readCache fills the adapter that initListView creates, so this order is needed;
            // cached rows appear before any network answer.
            readCache();

            getParttimeStatsData();
        }
    }

    private void readCache()
    {
        try
        {
            // A ClassCastException is swallowed and ptMyStat keeps its previous value (null on
            // first load), so the stats rows are left out.
            ptMyStat = cacheManager.read(getActivity(), CacheManager.Cache.MY_PT_STATS, TPtMyStat.class);
        }catch(ClassCastException e)
        {
        }
        // Read as a raw Map and used as a map of menus. Null means nothing is cached, and menuList
        // stays as it is (empty on first load).
        Map<String, TMenu> stringTMenuMap = cacheManager.read(getActivity(), CacheManager.Cache.HOME_MENU, Map.class);
        if(stringTMenuMap!=null)
        {
            menuList = listDataService.getMenuList(stringTMenuMap);
        }
        // The list is cleared first, so repeated fills don't duplicate rows.
        adapter.clearList();
        initEntryItems();
        adapter.addList(myEntryMenuList);
        adapter.addList(menuList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.launcherActivity = (MscLauncherActivity) activity;
    }

    private void initListView()
    {
        adapter = new SimpleModelAdapter(getActivity(), listDataService.getMeHomeFactory());
        pullToRefreshListView.setAdapter(adapter);
    }

    // 网络获取兼职状态数据
    private void getParttimeStatsData()
    {
        // On success the stats are stored, cached and turned into rows, and the activity updates
        // its check-in state. On error the rows are rebuilt from the previous ptMyStat. In both
        // cases netGetMenuData follows, and the visible list changes only when that request
        // finishes.
        parttimeService.getMyStat(new Callback<TPtMyStat>()
        {
            @Override
            public void onComplete(TPtMyStat result)
            {
                // getActivity() returns null once the fragment is detached; the result is then
                // dropped, because the entry builders and launcherActivity need an attached
                // activity.
                if(getActivity()!=null){
                    ptMyStat = result;
                    saveCache(CacheManager.Cache.MY_PT_STATS, result);
                    initEntryItems();
                    netGetMenuData();
                    launcherActivity.updateCheckOrderState(result); // 更新签到、签退状态
                }
            }

            @Override
            public void onError(AppException ex)
            {
                super.onError(ex);
                if(getActivity()!=null)
                {
                    initEntryItems();
                    netGetMenuData();
                }
            }
        });
    }

      @Background
    void saveCache(CacheManager.Cache key, Object data){
        cacheManager.save(getActivity(),key,data);
    }

    private void initEntryItems()
    {
        // The list is cleared and refilled, so repeated calls don't stack rows.
        myEntryMenuList.clear();
        myEntryMenuList.add(listDataService.getWalletEntryItem(getActivity()));
        myEntryMenuList.add(listDataService.getPracticeEntryItem(getActivity()));
        myEntryMenuList.add(listDataService.getJobEntryItem(getActivity()));
        // Without stats, only the three fixed entries and a trailing blank are listed. With stats,
        // a stats row, the check-order rows and a BlankItemView_ spacer go before that final
        // blank.
        if(ptMyStat!=null)
        {
            parttimeStatsEntity = listDataService.getParttimeStatsItem(ptMyStat,getActivity());
            myEntryMenuList.add(parttimeStatsEntity);
            myEntryMenuList.addAll(listDataService.getCheckOrderView(ptMyStat));
            myEntryMenuList.add(ItemEntityCreator.create(Float.valueOf(10)).setModelView(BlankItemView_.class));
        }
         myEntryMenuList.add(listDataService.getBlankItem());
    }

    private void netGetMenuData()
    {
        // Requests only the "my" menu. The response is cached and parsed only if it holds that
        // key; otherwise menuList stays, but the list is still redrawn.
        Map<String, Long> map = new HashMap<>();
        map.put("my", 0L);
        appService.mgetMenu(map, new Callback<Map<String, TMenu>>()
        {
            @Override
            public void onComplete(Map<String, TMenu> stringTMenuMap)
            {
                if(getActivity()!=null)
                {
                    if(stringTMenuMap.get("my")!=null)
                    {
                        // Saved directly in the callback, unlike the stats, which go through the
                        // background saveCache.
                        cacheManager.save(getActivity(), CacheManager.Cache.HOME_MENU, stringTMenuMap);
                        menuList = listDataService.getMenuList(stringTMenuMap);
                    }
                    loadfinish();
                }
            }

            @Override
            public void onError(Exception ex)
            {
                super.onError(ex);
                if(getActivity()!=null)
                {
                    loadfinish();
                }
            }
        });
    }

    private void loadfinish()
    {
        // The adapter is rebuilt from both lists on success and on error, so a failed menu request
        // still shows freshly rebuilt entry rows.
        adapter.clearList();
        adapter.addList(myEntryMenuList);
        adapter.addList(menuList);

        adapter.notifyDataSetChanged();
    }

    public void onEvent(TPtCheckOrder checkOrder)
    {
        currentCheckOrder = checkOrder;

        // CHECKIN and CHECKOUT both open the photo card screen with the order, BEFORE_CHECKOUT
        // shows an information dialog, and any other status does nothing.
        if(checkOrder.getStatus() == TPtCheckStatus.CHECKIN) // 当前是签到状态
        {
            PhotoCardActivity_.intent(this.getActivity()).order(checkOrder).start();
        }else if(checkOrder.getStatus() == TPtCheckStatus.CHECKOUT) // 当前是签退状态
        {
            PhotoCardActivity_.intent(this.getActivity()).order(checkOrder).start();
        }else if(checkOrder.getStatus() == TPtCheckStatus.BEFORE_CHECKOUT)
        {
            // id 3 is passed back to the click hooks, which do nothing in this class.
            showSncStyleDialog(3, getResources().getString(R.string.signin), "签到后一小时才能签退噢~",
                    R.string.i_know, null);

            ((CustomDialog) mDialog).setPositiveButtonEnable(true);
            ((CustomDialog) mDialog).setPositiveButtonBackgroundRes(R.drawable.msc_cd_icontri_yellow_selector);
        }

    }

    protected void showSncStyleDialog(final int id, final String title, final String message,
            final int positiveBtnRes, final String negativeBtnString)
    {

        // Once the activity is finishing, no dialog is built and mDialog keeps its previous value.
        if(!getActivity().isFinishing())
        {
            mDialog = new CustomDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(positiveBtnRes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The dialog is dismissed before the hook runs, so the hook sees
                            // mDialog already null.
                            dismissSncStyleDialog();
                            onClickDialogPositiveButton(id);
                        }
                    })
                    .setNegativeButton(negativeBtnString, new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dismissSncStyleDialog();
                            onClickDialogNegativeButton(id);
                        }
                    })
                    .setMessageGravity(Gravity.LEFT)
                    .create();

            mDialog.show();
        }
    }

    // dialog 的 Positive 按钮被点击
    protected void onClickDialogPositiveButton(final int which)
    {
    }

    // dialog 的 Negative 按钮被点击
    protected void onClickDialogNegativeButton(final int which)
    {
    }

    protected void dismissSncStyleDialog()
    {
        try
        {
            // After the first dismiss the field is null, so a second call does nothing; any
            // exception from dismiss is printed instead of thrown.
            if(mDialog!=null)
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Receiver(actions = {ActionUtil.ACTION_CHECK_ORDER_RECEIVED})
    void checkOrderReceived(Intent intent)
    {

        // Refetching stats also chains a menu reload through the stats callback.
        getParttimeStatsData();

        launcherActivity.refreshCheckOrderNewTip();

    }

    // 刷新兼职状态信息（包括订单状态）
    public void onEvent(View view)
    {
        // TabMeFragment has the same handler, so one View event posted while both are resumed
        // refetches the user there and the stats here.
        getParttimeStatsData();
    }

    @Override
    public boolean canScrollVertically(final int direction)
    {
        // Before the views are bound the field is null, and false is reported.
        if (pullToRefreshListView != null)
        {
            // This asks the inner ListView rather than the pull-to-refresh wrapper; direction
            // follows View.canScrollVertically, where negative means up and positive means down.
            return pullToRefreshListView.getRefreshableView().canScrollVertically(direction);
        }
        return false;
    }
}
