/*
 * Shows a pull-to-refresh list of cities from the "city" dictionary under a header row that
 * displays the city found from the device location. Choosing a city, either by a list row posted
 * through EventBus or by tapping the header, stores its domain code in preferences. If the name
 * differs from the session's saved city, the code either creates a guest session and opens the
 * launcher (first choice) or updates the user's domain, reloads the session and returns the city
 * as the activity result. On a first choice, the back button picks a city instead of leaving.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.customitemview.LocationView;
import com.belnevia.msc.customitemview.LocationView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.CityDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

import roboguice.inject.InjectView;

@EActivity(R.layout.activity_change_city)
public class CityListActivity extends BaseActivity {

    @InjectView(R.id.pull_to_refresh_listview)
    PullToRefreshListView pullToRefreshListView;

    @InjectView(R.id.dynamic_view)
    DynamicEmptyView dynamicEmptyView;

    private SimpleModelAdapter adapter;

    private ProgressBar progressBar;

    @Bean
    CityDataService cityDataService;

    @Pref
    DefaultPrefs_ defaultPrefs;

    @Bean
    Page page;

    @Inject
    TDictService.AsyncIface tDictService;

    @Inject
    private TSessionService.AsyncIface sessionService;

    @Inject
    private TUserConfService.AsyncIface userConfService;

    MscApplication app;

    private TextView locationTextView;

    @Inject
    Session session;

    /**
     * When true, a choice creates a guest session and opens the launcher instead of updating the
     * user, and the back button chooses a city rather than closing the screen.
     */
    boolean firstChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestLocation();
    }

    /**
     * Stays null until the nearest-city reply is applied; taps on the header are ignored while it
     * is null.
     */
    private TItem locationTItem;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    void afterViews() {

        // The header row shows a spinner until netGetNearestCity fills in the name and hides the
        // spinner.
        LocationView locationView = LocationView_.build(CityListActivity.this);

        progressBar = (ProgressBar) locationView.findViewById(R.id.progress_bar);
        locationTextView = (TextView) locationView.findViewById(R.id.location);
        TextView titleView = (TextView) locationView.findViewById(R.id.title);
        titleView.setText(getString(R.string.current_city_location));

        View locationItemView = locationView.findViewById(R.id.item_container);
        locationItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationTItem != null) {
                    handleChooseResult(locationTItem);
                }
            }
        });

        adapter = new SimpleModelAdapter(CityListActivity.this, cityDataService.getFactory());
        // The header is added before setAdapter, which older Android ListView versions require.
        pullToRefreshListView.getRefreshableView().addHeaderView(locationView);
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down shows the loading view and reloads one second later through
                // delayGetData, which replaces the rows.
                dynamicEmptyView.setDynamicView();
                delayGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up passes false, so handleData appends the returned cities to the current
                // rows without clearing them first.
                netGetData(false);
            }
        });
        dynamicEmptyView.setDynamicView();
        action();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        getTitleBar().setMode(3);
        getTitleBar().setTitleName(R.string.activity_title_select_city);
    }

    private void action() {
        netGetData(true);
    }

    private void netGetNearestCity() {
        TLocation tLocation = new TLocation();
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        // After a reply, the result is applied 500 ms later: it stores the item, hides the spinner
        // and shows the city name. Errors leave the spinner running.
        tDictService.getNearestCity(tLocation, new Callback<TItem>() {
            @Override
            public void onComplete(final TItem result) {
                super.onComplete(result);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationTItem = result;
                        progressBar.setVisibility(View.GONE);
                        locationTextView.setText(result.getName());
                    }
                }, 500);
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
            }
        });
    }

    @UiThread(delay = 1000)
    void delayGetData() {
        netGetData(true);
    }

    private void netGetData(final boolean isRefresh) {

        // Requests the whole "city" dictionary with timestamp 0. Both the success and error paths
        // notify the adapter and end the pull-to-refresh animation.
        tDictService.getDict("city", 0, new Callback<TDict>() {
            @Override
            public void onComplete(TDict result) {
                super.onComplete(result);
                handleData(isRefresh, result);
                dynamicEmptyView.setEmptyQuietView();
                loadFinish();
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                dynamicEmptyView.setFaidedQuietView();
                loadFinish();
            }
        });
    }

    private void handleData(boolean isRefresh, TDict tDict) {
        // Current domain code from preferences, as text, passed to getWrapperList along with the
        // dictionary.
        String lastDomainCode = String.valueOf(defaultPrefs.domainCode().get());
        if (isRefresh) {
            adapter.clearList();
        }
        adapter.addList(cityDataService.getWrapperList(tDict, lastDomainCode));
    }

    private void loadFinish() {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Two chained calls: update the user's domain, then reload the session. Only after both
     * succeed does it broadcast, bind the session, return RESULT_OK with the city under
     * "DATA_CITY" and finish. A failure in either call returns RESULT_CANCELED and finishes.
     */
    private void saveCity(final TItem tItem) {
        ProgressUtils.showProgress(CityListActivity.this);
        TUserForm form = new TUserForm();
        // Integer.valueOf throws NumberFormatException if the item code is not numeric.
        form.setDomain(Integer.valueOf(tItem.getCode()));
        userConfService.updateUser(form, new Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                sessionService.getSession(new Callback<TSession>() {
                    @Override
                    public void onComplete(TSession result) {
                        // 切换城市后数据发生变化，通知刷新
                        LocalBroadcastManager.getInstance(CityListActivity.this).sendBroadcast(new Intent("com.belnevia.msc.action.broadcast.datachange.needrefresh"));
                        ProgressUtils.hideProgress();
                        session.bind(result);
                        Intent intent = new Intent();
                        intent.putExtra("DATA_CITY", tItem);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(AppException ex) {
                        ProgressUtils.hideProgress();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            }

            @Override
            public void onError(AppException ex) {
                ProgressUtils.hideProgress();
                setResult(RESULT_CANCELED);
                finish();
            }
        });

    }

    public void onEvent(SimpleItemEntity<TItem> entity) {
        // Updates the check state of the adapter's rows for the tapped entity, then redraws them
        // before handling the choice.
        cityDataService.updateListCheck(adapter.getList(), entity);
        adapter.notifyDataSetChanged();
        appTrackService.track("选择城市", "城市");
        handleChooseResult(entity.getContent());
    }

    private void handleChooseResult(final TItem tItem) {
        // Cities are compared by name, not code. The domain code is written to preferences before
        // the comparison, so it is stored even when the city is unchanged.
        String lastCity = session.getSavedCity();
        defaultPrefs.domainCode().put(Integer.valueOf(tItem.getCode().trim()));

        if (!TextUtils.equals(tItem.getName(), lastCity)) {
            // The new name is saved to the session before the network calls, so it stays saved
            // even if saveCity later cancels.
            session.saveCity(tItem.getName());
            if (firstChoose) {
                createGuestToMain(Integer.valueOf(tItem.getCode().trim()));
            } else {
                saveCity(tItem);
            }
        } else {
            // Hides any dialog that onBackPressed may have shown before choosing the same city
            // again.
            ProgressUtils.hideProgress();
            finish();
        }

    }

    private void createGuestToMain(int domainCode) {
        // The guest session is created for this device ID and domain code. Only onComplete is
        // overridden; on success it binds the session, opens the launcher and closes this screen.
        sessionService.guest(CommonUtil.getDeviceID(getApplicationContext()),
                domainCode,
                new Callback<TSession>() {
                    @Override
                    public void onComplete(TSession tSession) {
                        ProgressUtils.hideProgress();
                        session.bind(tSession);
                        MscLauncherActivity_.intent(CityListActivity.this).start();
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so city taps posted while paused are not delivered here.
        EventBus.getDefault().register(CityListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(CityListActivity.this);
    }

    @Override
    protected void handleLocation(AMapLocation aMapLocation) {
        super.handleLocation(aMapLocation);
        netGetNearestCity();
    }

    @Override
    public void onBackPressed() {
        if (firstChoose) {
            // 首次选择时返回：优先使用定位城市，否则使用默认城市
            ProgressUtils.showProgress(CityListActivity.this);
            if (locationTItem != null) {
                handleChooseResult(locationTItem);
            } else {
                session.saveCity("南京");
                // Fixed default domain code that goes with the default city name saved just above.
                createGuestToMain(320100);
            }
        } else {
            super.onBackPressed();
        }
    }
}
