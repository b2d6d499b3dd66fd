/*
 * Shows a pull-to-refresh list of life menus under an optional title bar. When hasLoaded() is
 * false, afterViews wires the adapter and refresh listener, fills the list from the LIFE_MENU
 * cache, then requests fresh menus from appService. A successful response replaces the list and is
 * written back to the cache, and success or failure both stop the refresh indicators. A refresh
 * can also come from a pull-down, a View event posted on EventBus while the fragment is resumed,
 * or dataChangeNeedRefresh.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.R;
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
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.service.LifeDataService;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabLifeFragment extends BaseTitleBarFragment {

    PullToRefreshListView pullToRefreshListView;
    DynamicEmptyView dynamicEmptyView;
    private SimpleModelAdapter adapter;

    CacheManager cacheManager;

    /**
     * When false, initTitleBar hides the title bar instead of setting its mode and title.
     */
    boolean enableShowTitle = true;

    @Inject
    TAppService.AsyncIface appService;

    LifeDataService lifeDataService;

    private List<SimpleItemEntity> menuList = new ArrayList<SimpleItemEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        setContentView(R.layout.layout_tab_life_fragment);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        if (enableShowTitle) {
            titleBar.setMode(1);
            titleBar.setTitleName(R.string.life_tab_title);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    void afterViews() {
        // The guard keeps a second call from rebuilding the adapter and issuing another request.
        if (!hasLoaded()) {
            pullToRefreshListView.setEmptyView(dynamicEmptyView);

            final ListView listView = pullToRefreshListView
                    .getRefreshableView();

            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    dynamicEmptyView.setDynamicView();

                    getNewDataDelay();
                }

                // Pull-up is accepted but ignored; the list has no paging.
                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                }
            });

            adapter = new SimpleModelAdapter(getActivity(),
                    lifeDataService.getModelFactory());

            listView.setAdapter(adapter);

            getTitleBar().setRefreshing(true);
            dynamicEmptyView.setDynamicView();
            // The cache is read before the network call, so cached menus show until the response
            // arrives; this needs the adapter created above.
            readCache();
            getMenus();
        }
    }

    @SuppressWarnings("unchecked")
    private void readCache() {
        // Read as a raw Map and cast unchecked; when nothing is cached the result is null and the
        // list stays as it was.
        Map<String, TMenu> readCacheObject = cacheManager.read(getActivity(),
                CacheManager.Cache.LIFE_MENU, Map.class);

        if (readCacheObject != null) {
            menuList = lifeDataService.getMenuList(readCacheObject);
            adapter.setList(menuList);
            adapter.notifyDataSetChanged();
        }
    }

    void getNewDataDelay() {
        getMenus();
    }

    private void getMenus() {
        final Map<String, Long> keyTimestamp = new HashMap<String, Long>();

        // Three menu keys are requested, each with timestamp 0.
        keyTimestamp.put("life-top", 0L);
        keyTimestamp.put("life-center", 0L);
        keyTimestamp.put("life-bottom", 0L);

        appService.mgetMenu(keyTimestamp, new Callback<Map<String, TMenu>>() {
            @Override
            public void onComplete(Map<String, TMenu> obj) {
                // Results arriving after the fragment has left its activity are dropped, so views
                // are not touched then.
                if (getActivity() != null) {
                    Log.d("Msc", "size : " + obj.size());
                    handleMenuMsg(obj);
                    dynamicEmptyView.setEmptyQuietView();
                    loadFinish();
                }
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() != null) {
                    e.printStackTrace();
                    dynamicEmptyView.setFaidedQuietView();
                    loadFinish();
                }
            }
        });
    }

    private void loadFinish() {
        getTitleBar().setRefreshing(false);
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * EventBus delivers any posted View event here while the fragment is registered, showing the
     * spinner and refetching.
     */
    public void onEvent(View v) {
        getTitleBar().setRefreshing(true);
        getNewDataDelay();
    }

    @Override
    protected void dataChangeNeedRefresh() {
        getMenus();
    }

    private void handleMenuMsg(Map<String, TMenu> obj) {
        List<SimpleItemEntity> lifeMenuList = lifeDataService
                .getMenuList(obj);

        adapter.setList(lifeMenuList);
        adapter.notifyDataSetChanged();

        // The raw response map is saved, which is the form readCache reads back on the next load.
        cacheManager.save(MscApplication.getInstance(),
                CacheManager.Cache.LIFE_MENU, obj);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered in onResume and unregistered in onPause, so events reach this fragment only
        // while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

}
