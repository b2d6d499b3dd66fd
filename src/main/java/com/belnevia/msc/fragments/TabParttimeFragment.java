/*
 * Shows the part-time job tab as a pull-to-refresh list that is first filled from cache and then
 * rebuilt from a chain of asynchronous service calls. afterViews fills the adapter from cache and
 * starts netGetData. netGetData fetches total stats, then sign-in stats for signed-in visitors,
 * then menu data, and only then the first page of jobs through loadData and getPartTimes. Each
 * step continues to the next even when its own call fails. Adapter rows keep one order: sign-in
 * row, menu rows, sticky header, job rows, optional end tip. The fields parttimes, ptMyStat,
 * menuList and lastPageLoaded let netOnlyGetSignInData rebuild that order without refetching jobs.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.R;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.activities.CityListActivity_;
import com.belnevia.msc.activities.PostTwitterActivity;
import com.belnevia.msc.activities.PostTwitterActivity_;
import com.belnevia.msc.activities.PtFilterActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.GeniusStickyView_;
import com.belnevia.msc.job.ParttimeGeniusListActivity_;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtCheckResult;
import com.belnevia.msc.openapi.parttime.TPtCheckResultType;
import com.belnevia.msc.openapi.parttime.TPtMyStat;
import com.belnevia.msc.openapi.parttime.TPtTotalStat;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.ListScrollHelper;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.msc.views.dialog.CreditNoticeDialog;
import com.belnevia.msc.views.dialog.CreditNoticeDialog_;
import com.belnevia.msc.views.dialog.InvitationLetterDialog;
import com.belnevia.msc.views.dialog.InvitationLetterDialog_;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.async.AsyncMethodCallback;

public class TabParttimeFragment extends BaseTitleBarFragment {

   /**
    * Jobs gathered across all loaded pages; cleared only on a reset load in handleResult, so
    * netOnlyGetSignInData can rebuild the list without a new request.
    */
   private List<TParttime> parttimes = new ArrayList<TParttime>();
   /**
    * Null for guests because onResume clears it, which makes handleResult leave out the sign-in
    * row on the next reset load.
    */
   private TPtMyStat ptMyStat;// 签到信息
   /**
    * True when the latest page came back shorter than the page size; netOnlyGetSignInData reads it
    * to decide whether to re-append the end tip.
    */
   private boolean lastPageLoaded = false;

    @Inject
    Session session;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Inject
    TAppService.AsyncIface appService;

    @Inject
    TMsgService.AsyncIface msgService;

    DynamicEmptyView dynamicEmptyView;

    PullToRefreshListView listView;

    private SimpleModelAdapter adapter;

    JobListDataService jobListDataService;

    CacheManager cacheManager;

    UserPrefs_ userPrefs;

    DefaultPrefs_ defaultPrefs;

    /**
     * Null until a cached or fetched menu map has gone through getPosterMenu.
     */
    private List<SimpleItemEntity> menuList;

    /**
     * Paging cursor: reset by loadData(true) and advanced by handleResult with each result's
     * cursor.
     */
    Page page;

    Visitor visitor;

    /**
     * Needed by getPosterMenu, so it must be set from cache or from getTotalStat before menuList
     * is built.
     */
    private TPtTotalStat ptTotalStat = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        setContentView(R.layout.layout_tab_parttime_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.showLeftToggleDomainButton();
        // The left text is replaced only when a saved city exists; otherwise the title bar keeps
        // its default left text.
        if (!StringUtils.isEmpty(session.getSavedCity())) {
            titleBar.showLeftText(session.getSavedCity());
        }
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.job_filter);
        titleBar.setTitleDelegate(R.drawable.title_logo);
        // Both left actions open the city list, and the right action opens the filter screen; each
        // is tracked first.
        titleBar.setOnActionChangedListener(new TitleBar.DefaultActionChangedListener() {

            @Override
            public void onLeftToggleDomainAction() {
                super.onLeftToggleDomainAction();
                trackService.track("职位", "选择城市");
                toCityListActivity();
            }

            @Override
            public void onLeftActionChanged() {
                super.onLeftActionChanged();
                trackService.track("职位", "选择城市");
                toCityListActivity();
            }

            @Override
            public void onRightActionChanged() {
                trackService.track("职位", "职位筛选");
                PtFilterActivity_.intent(TabParttimeFragment.this.getActivity()).start();
            }
        });
    }

    /*
     * 切换城市
     */
    private void toCityListActivity() {
        CityListActivity_.intent(TabParttimeFragment.this).start();
    }

    /**
     * 请求相关的操作内容，放在onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        // Guests get no prompt message or one-time dialog, and their sign-in stats are dropped.
        if (!visitor.isGuest()) {
            getPromptMsg();
            checkGrownSystem();
        } else {
            ptMyStat = null;
        }
        Log.wtf("TabParttime", (ptMyStat == null) + "");
    }

    private void checkGrownSystem() {
        // The flag is written right after showing, so this dialog appears only once while the
        // preference keeps its value.
        if (!defaultPrefs.hasBeenShownGrownSystemDialog().get()) {
            final InvitationLetterDialog dialog = InvitationLetterDialog_.builder().build();
            dialog.show(getActivity().getSupportFragmentManager(), "grownsystem");
            defaultPrefs.hasBeenShownGrownSystemDialog().put(true);
        }
    }

    /*
     * 获取提示消息
     */
    private void getPromptMsg() {
        // A result with no content is shown under the tag "fastclear"; content is shown only when
        // its biz is PARTTIME, and other biz values show nothing. The getActivity check skips
        // results that arrive after the fragment is detached.
        msgService.getPromptMsg(9L, new Callback<TMsg>() {

            @Override
            public void onComplete(TMsg result) {
                if (result != null && getActivity() != null) {
                    if (result.getContent() == null) {
                        InvitationLetterDialog dialog = InvitationLetterDialog_.builder()
                                .msg(result).build();
                        dialog.show(getActivity().getSupportFragmentManager(), "fastclear");
                    } else if (result.getContent().getBiz() == TBiz.PARTTIME) {
                        InvitationLetterDialog dialog = InvitationLetterDialog_.builder()
                                .msg(result).build();
                        dialog.show(getActivity().getSupportFragmentManager(), "invite");
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so tab presses and city changes arrive only
        // while the fragment is resumed.
        EventBus.getDefault().unregister(this);
    }

    void afterViews() {
        // Adapter setup, cached rows and the first network load happen only when hasLoaded() is
        // false.
        if (!hasLoaded()) {
            adapter = new SimpleModelAdapter(getActivity(), jobListDataService.getModelFactory());
            listView.setAdapter(adapter);
            listView.setEmptyView(dynamicEmptyView);
            listView.setAdapter(adapter);
            // Pull-down restarts the whole chain from total stats, while pull-up only appends the
            // next page through loadData(false) and leaves stats and menus as they are.
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    netGetData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    appTrackService.track("兼职列表", "上拉");
                    loadData(false);
                }
            });
            // Cached rows go in before the network chain starts, so the list has content until
            // handleResult clears it on the reset load.
            readCache();

            netGetData();
        }
    }

    /*
     * 获取数据
     */
    private void netGetData() {
        parttimeService.getTotalStat(new Callback<TPtTotalStat>() {

            @Override
            public void onComplete(TPtTotalStat result) {
                // Stored before menus are requested because handlePosterData reads it when
                // building menuList.
                ptTotalStat = result;
                // isFeedback returns a Boolean, so it is checked for null before unboxing.
                // showPrefDialog sets blHasBeenShownPref, so the dialog is offered at most once.
                if (result.isFeedback() != null && result.isFeedback()
                        && !userPrefs.blHasBeenShownPref().get()) {
                    showPrefDialog();
                }
                cacheManager.save(getActivity(), CacheManager.Cache.PT_TOTAL_STAT, result);
                // 获取广告
                // 是否登录判断
                if (visitor.isGuest()) {
                    netGetPosterData();
                } else {
                    netGetSignInData();
                }
            }

            @Override
            public void onError(AppException ex) {
                // The chain still continues so the job list loads; ptTotalStat keeps whatever
                // readCache gave it.
                super.onError(ex);
                // 是否登录判断
                if (visitor.isGuest()) {
                    netGetPosterData();
                } else {
                    netGetSignInData();
                }
            }
        });
    }

    /**
     * 签到信息
     */
    private void netGetSignInData() {
        parttimeService.getMyStat(new AsyncMethodCallback<TPtMyStat>() {

            @Override
            public void onComplete(TPtMyStat myStat) {
                // ptMyStat is stored before moving on so that handleResult, reached after menus
                // and jobs, can add the sign-in row.
                cacheManager.save(getActivity(), CacheManager.Cache.MAIN_SIGN_IN, myStat);
                ptMyStat = myStat;
                netGetPosterData();
            }

            @Override
            public void onError(Exception err) {
                // On failure ptMyStat keeps its previous value and loading continues to menus.
                netGetPosterData();
            }
        });
    }

    /**
     * 只刷新签到信息并重建列表
     */
    void netOnlyGetSignInData() {
        // Rebuilds every row from stored state in the same order as handleResult, with no job
        // request. The sticky header always gets a null title here, and errors leave the list
        // unchanged.
        parttimeService.getMyStat(new AsyncMethodCallback<TPtMyStat>() {
            @Override
            public void onComplete(TPtMyStat myStat) {
                cacheManager.save(getActivity(), CacheManager.Cache.MAIN_SIGN_IN, myStat);
                ptMyStat = myStat;
                adapter.clearList();
                adapter.addItem(jobListDataService.getMainSignInView(ptMyStat));// 添加进data
                adapter.addList(menuList);
                adapter.addItem(ItemEntityCreator.create(null).setModelView(
                        GeniusStickyView_.class));
                adapter.addList(jobListDataService.getJobList(parttimes));
                // The end tip comes back only when handleResult last appended it, so the rebuilt
                // list ends the same way.
                if (lastPageLoaded) {
                    adapter.addItem(jobListDataService.getMoreTip());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /*
     * 弹出意向顾问的对话框
     */
    private void showPrefDialog() {
        // The flag is set before the dialog shows, so closing it without choosing still counts as
        // shown.
        userPrefs.blHasBeenShownPref().put(true);
        // Each of the three buttons dismisses, tracks and sends preferenceFeedback with 1, 2 or 3
        // in button order. The first button also opens the genius list, and the third opens a post
        // screen with a preset topic.
        DialogUtil.showAppRatingDialog(getActivity(), R.string.pref_dialog_title,
                R.string.pref_dialog_message, R.string.pref_dialog_customize,
                R.string.pref_dialog_none, R.string.pref_dialog_complain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 埋点
                        trackService.track("职位", "兼职意向问询", "立即定制");
                        ParttimeGeniusListActivity_.intent(getActivity()).start();
                        parttimeService.preferenceFeedback(1, new Callback<Void>() {
                            @Override
                            public void onComplete(Void result) {
                                super.onComplete(result);
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 埋点
                        trackService.track("职位", "兼职意向问询", "暂无意向");
                        parttimeService.preferenceFeedback(2, new Callback<Void>() {

                            @Override
                            public void onComplete(Void result) {
                                super.onComplete(result);
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 埋点
                        trackService.track("职位", "兼职意向问询", "吐槽有理");
                        parttimeService.preferenceFeedback(3, new Callback<Void>() {

                            @Override
                            public void onComplete(Void result) {
                                super.onComplete(result);
                            }
                        });
                        PostTwitterActivity_.intent(getActivity())
                                .operationType(PostTwitterActivity.OperationType.POST).topic("#吐槽有礼#").start();
                    }
                }, R.drawable.ic_city_arrow_down, R.drawable.ic_city_arrow_down);
    }

    /*
     * 获取广告数据
     */
    private void netGetPosterData() {
        // All five menu keys are requested with the same timestamp value, 0.
        Map<String, Long> map = new HashMap<String, Long>();
        long timestamp = 0;
        map.put("ad", timestamp);
        map.put("service", timestamp);
        map.put("pt-seckill", timestamp);
        map.put("pt-god", timestamp);
        map.put("pt-best", timestamp);

        // On success the menus are rebuilt and then the first page loads with a reset. On error
        // the first page still loads, keeping any menuList from cache.
        appService.mgetMenu(map, new Callback<Map<String, TMenu>>() {

            @Override
            public void onComplete(Map<String, TMenu> menuMap) {
                // 如果activity销毁了，getActivity会返回空
                if (getActivity() != null) {
                    handlePosterData(menuMap);
                    loadData(true);
                }
            }

            @Override
            public void onError(Exception ex) {
                // 如果activity销毁了，getActivity会返回空
                if (getActivity() != null) {
                    loadData(true);
                }
            }
        });
    }

    private void loadData(boolean blReset) {
        // Rewinds the cursor so handleResult's increasePage starts from the first page again;
        // getPartTimes(true) also sends cursor 0 directly.
        if (blReset) {
            page.resetPage();
        }
        // The empty view is switched with setDynamicView before the request; a failed request
        // switches it with setFaidedQuietView.
        dynamicEmptyView.setDynamicView();
        getPartTimes(blReset);
    }

    /**
     * 开始获取兼职列表
     */
    void getPartTimes(final boolean blResetRefresh) {
        TLocation tLocation = new TLocation();
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        // 获取职位列表
        parttimeService.getParttimes(blResetRefresh ? 0L : page.getCursor().longValue(), page.getPageSize(),
                tLocation, new Callback<TParttimePage>() {

                    @Override
                    public void onComplete(TParttimePage result) {
                        handleResult(blResetRefresh, result);
                        // Both the success and error paths end the pull-to-refresh indicator
                        // through loadFinish.
                        loadFinish();
                    }

                    @Override
                    public void onError(AppException ex) {
                        super.onError(ex);
                        dynamicEmptyView.setFaidedQuietView();
                        loadFinish();
                    }
                });
    }

    private void loadFinish() {
        listView.onRefreshComplete();
    }

    private void handleResult(boolean blResetRefresh, TParttimePage result) {
        // Only reset loads are cached, so the cache holds a first page, which readCache shows on
        // the next start.
        if (blResetRefresh) {
            cacheManager.save(getActivity(), CacheManager.Cache.JOB_LIST, result);
            // 清空列表
            parttimes.clear();
            // 刷新重新添加
            adapter.clearList();
            if (ptMyStat != null) {
                adapter.addItem(jobListDataService.getMainSignInView(ptMyStat));// 添加进data
            }
            adapter.addList(menuList);
            // The flag is consumed once: the first reset load after it is set titles the sticky
            // header, and later loads pass null.
            if (defaultPrefs.blOpenPtPref().get()) {
                defaultPrefs.blOpenPtPref().put(false);
                adapter.addItem(ItemEntityCreator.create("推荐机会").setModelView(
                        GeniusStickyView_.class));
            } else {
                adapter.addItem(ItemEntityCreator.create(null).setModelView(
                        GeniusStickyView_.class));
            }
            // Cleared here and set again below from the size of this result.
            listView.setMore(false);
        }

        parttimes.addAll(result.getItems());
        adapter.addList(jobListDataService.getJobList(result));

        // A short page marks the end: with a page size of 20, 12 items give setMore(false), the
        // end tip and lastPageLoaded true, while 20 items allow another pull-up. An empty page
        // also counts as the end.
        if (result.getItems().size() < page.getPageSize()) {
            listView.setMore(false);
            adapter.addItem(jobListDataService.getMoreTip());
            lastPageLoaded = true;
        } else {
            listView.setMore(true);
            lastPageLoaded = false;
        }

        // The cursor advances on reset loads too, so the next pull-up continues after this page.
        page.increasePage(result.getCursor());
        adapter.notifyDataSetChanged();
    }

    /**
     * 处理广告信息
     */
    private void handlePosterData(Map<String, TMenu> menuMap) {
        // Only rebuilds menuList; the rows reach the adapter on the next reset rebuild in
        // handleResult or netOnlyGetSignInData.
        menuList = jobListDataService.getPosterMenu(ptTotalStat, menuMap);
        cacheManager.save(getActivity(), CacheManager.Cache.JOB_MENU, menuMap);
    }

    /**
     * 读取缓存中的信息
     */
    @SuppressWarnings("unchecked")
    private void readCache() {
        // 签到
        adapter.clearList();
        // A cached sign-in row is added whenever one exists, without checking guest state.
        TPtMyStat myStat = cacheManager.read(getActivity(), CacheManager.Cache.MAIN_SIGN_IN,
                TPtMyStat.class);
        if (myStat != null) {
            adapter.addItem(jobListDataService.getMainSignInView(myStat));
        }

        // 下面的顺序不能颠倒
        ptTotalStat = cacheManager.read(getActivity(), CacheManager.Cache.PT_TOTAL_STAT,
                TPtTotalStat.class);
        // ptTotalStat must be read before this map is turned into menus, because getPosterMenu
        // takes both.
        Map<String, TMenu> menuMap = cacheManager.read(getActivity(),
                CacheManager.Cache.JOB_MENU, Map.class);
        if (menuMap != null) {
            menuList = jobListDataService.getPosterMenu(ptTotalStat, menuMap);
            adapter.addList(menuList);
        }
        TParttimePage parttimePage = cacheManager.read(getActivity(),
                CacheManager.Cache.JOB_LIST, TParttimePage.class);
        // The sticky header is added only with a cached job page. Filling parttimes lets
        // netOnlyGetSignInData rebuild the job rows before any network page arrives.
        if (parttimePage != null) {
            adapter.addItem(ItemEntityCreator.create(null).setModelView(GeniusStickyView_.class));
            adapter.addList(jobListDataService.getJobList(parttimePage));
            parttimes.addAll(parttimePage.getItems());
        }
        adapter.notifyDataSetChanged();
    }

    /*
     * 数据变化后刷新
     */
    @Override
    protected void dataChangeNeedRefresh() {
        // Refetches sign-in stats for signed-in visitors and menus in either case, then redraws
        // the title bar; total stats are not refetched here.
        if (visitor.isGuest()) {
            netGetPosterData();
        } else {
            netGetSignInData();
        }
        netGetPosterData();
        initTitleBar();
    }

    /**
     * Handles tab-press events: scrolls to the top and starts a pull-down refresh, whose listener
     * then runs netGetData.
     */
    public void onEvent(View pressedTab) {
        ListScrollHelper.smoothScrollToPositionFromTop(listView.getRefreshableView(), 0);
        listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing();
    }

    /**
     * Only the refresh-title-domain action updates the left text with the saved city; every other
     * string is ignored.
     */
    public void onEvent(final String action) {
        if ("com.belnevia.msc.action.refreshTitleDomain".equals(action)) {
            getTitleBar().showLeftText(session.getSavedCity());
        }
    }

    /**
     * The sign-in row is refreshed first. The dialog depends on the result type: CREDIT, REDPACK
     * and COUPON each pass the value, with null turned into 0, to their own builder field. Any
     * other type shows no dialog.
     */
    void refreshSignInView(Intent intent) {
        netOnlyGetSignInData();
        if (intent != null && intent.getSerializableExtra("ptCheckResult") != null) {
            TPtCheckResult result = (TPtCheckResult) intent.getSerializableExtra("ptCheckResult");
            if (result.getType() == TPtCheckResultType.CREDIT) {
                CreditNoticeDialog dialog = CreditNoticeDialog_
                        .builder()
                        .credit(NumUtils.defaultInteger(result.getValue(), 0))
                        .title(result.getTitle())
                        .body(result.getMsg())
                        .build();
                dialog.show(getActivity().getSupportFragmentManager(), "credit");
            } else if (result.getType() == TPtCheckResultType.REDPACK) {
                CreditNoticeDialog dialog = CreditNoticeDialog_
                        .builder()
                        .redPack(NumUtils.defaultInteger(result.getValue(), 0))
                        .title(result.getTitle())
                        .body(result.getMsg())
                        .build();
                dialog.show(getActivity().getSupportFragmentManager(), "recpack");
            } else if (result.getType() == TPtCheckResultType.COUPON) {
                CreditNoticeDialog dialog = CreditNoticeDialog_
                        .builder()
                        .coupon(NumUtils.defaultInteger(result.getValue(), 0))
                        .title(result.getTitle())
                        .body(result.getMsg())
                        .build();
                dialog.show(getActivity().getSupportFragmentManager(), "coupon");
            }
        }
    }

}
