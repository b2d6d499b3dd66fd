/*
 * Lets the user pick a domain. The choice comes either from a list loaded through the dictionary
 * service or from a header row that maps the device's nearest school to a domain. The domain list
 * loads in afterViews, and a reported location triggers the nearest-school lookup. A choice, from
 * the header or from a TDomain posted on EventBus, goes to netGetSchool, which stores school and
 * domain in DefaultPrefs_ and Session. When blFirstChoose is set it then opens a guest session and
 * starts the launcher; otherwise it updates the user's domain on the server, refreshes the session
 * and returns the domain as the activity result.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.customitemview.LocationView;
import com.belnevia.msc.customitemview.LocationView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TDomain;
import com.belnevia.msc.openapi.dict.TSchool;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.DomainDataService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.R;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import de.greenrobot.event.EventBus;

import java.util.List;

@EActivity
public class ChooseDomainActivity extends BaseActivity implements
        DynamicEmptyView.OnEmptyViewClickListener {

    @ViewById
    ListView listView;

    @ViewById
    DynamicEmptyView dynamicEmptyView;

    @Bean
    DomainDataService domainDataService;

    @Pref
    DefaultPrefs_ defaultPrefs;

    @App
    MscApplication app;

    @Inject
    private Session session;

    @Inject
    private TDictService.AsyncIface dictService;

    @Inject
    private TUserConfService.AsyncIface userConfService;

    @Inject
    private TSessionService.AsyncIface sessionService;

    private ProgressBar progressBar;
    TextView locationTextView;

    /**
     * Nearest school from getNearestSchool. It stays null until that lookup returns a non-null
     * school, and until then the header row ignores clicks.
     */
    private TSchool locationSchool;

    /**
     * Raw list from the last getDomains call, assigned even when that call returns null. The
     * header click needs it to map the nearest school to a domain.
     */
    private List<TDomain> domainList;

    private SimpleModelAdapter simpleModelAdapter;

    /**
     * Chooses the title bar mode and the branch netGetSchool takes. True means the path that
     * creates a guest session and starts the launcher; false means the path that updates the
     * existing user and returns a result.
     */
    boolean blFirstChoose = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the device location as soon as the activity is created; handleLocation,
        // overridden below, reacts to a location by looking up the nearest school.
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    void afterViews() {
        // The LocationView becomes the list header. Its progress bar and text view are kept in
        // fields so getNearestSchool can replace the spinner with the school name.
        LocationView locationView = LocationView_.build(this);
        progressBar = (ProgressBar) locationView.findViewById(R.id.progress_bar);
        locationTextView = (TextView)locationView.findViewById(R.id.tv_current_dest);

        View relativeLayout = locationView.findViewById(R.id.relative_layout);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does nothing until both the domain list and the nearest school have
                // arrived, since getNearBySchoolDomain needs the school code and the full domain
                // list.
                if (domainList != null) {
                    if(locationSchool != null){
                        TDomain tDomain = domainDataService.getNearBySchoolDomain(locationSchool.getCode(),domainList);
                        handleChooseResult(tDomain);
                    }
                }
            }
        });
        listView.addHeaderView(locationView);
        listView.setEmptyView(dynamicEmptyView);
        simpleModelAdapter = new SimpleModelAdapter(this,
                domainDataService.getFactory());
        listView.setAdapter(simpleModelAdapter);
        dynamicEmptyView.setOnEmptyViewClickListener(this);
        getDomainList();
    }

    private void getNearestSchool() {
        TLocation tLocation = new TLocation();
        // The coordinates are read from the application instance, not from the AMapLocation passed
        // to handleLocation.
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        dictService.getNearestSchool(tLocation, new Callback<TSchool>() {
            @Override
            public void onComplete(final TSchool result) {
                // The result is applied 500 ms after the callback. A null school leaves the
                // spinner running and locationSchool null, so the header stays inactive.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            locationSchool = result;
                            progressBar.setVisibility(View.GONE);
                            locationTextView.setText(result.getName());
                        }
                    }
                },500);
            }

            @Override
            public void onError(Exception e) {
                // Errors are only printed, and the spinner keeps running.
                e.printStackTrace();
            }
        });

    }

    private void getDomainList() {
        // Puts the empty view in its loading state. Both callbacks switch it back to the quiet
        // view, and a tap on that view runs this method again through onQuietViewClick.
        dynamicEmptyView.setDynamicView();
        dictService.getDomains(new Callback<List<TDomain>>() {
            @Override
            public void onComplete(List<TDomain> result) {
                // Assigned before the null check, so a failed load also clears a list fetched
                // earlier and disables the header click again.
                domainList = result;
                if (result == null) {
                    ToastUtils
                            .show(getApplicationContext(), R.string.msg_error);
                } else {
                    // Only a non-null list reaches the adapter; a null result shows an error toast
                    // and leaves the adapter's previous rows in place.
                    handleData(result);
                }
                dynamicEmptyView.setQuietView(R.string.blank_page);
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                dynamicEmptyView.setQuietView(R.string.blank_page);
            }
        });
    }

    private void handleData(List<TDomain> tDomainList) {
        // Converts each TDomain into the adapter's SimpleItemEntity form, replaces the adapter
        // list and notifies the ListView so it redraws.
        List<SimpleItemEntity> domainEntityList = domainDataService
                .getDomainList(tDomainList);
        simpleModelAdapter.setList(domainEntityList);
        simpleModelAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.title_choose_domain);
        // Mode 1 on the first choice and mode 3 otherwise.
        if (blFirstChoose)
            titleBar.setMode(1);
        else
            titleBar.setMode(3);
    }

    private void handleChooseResult(final TDomain tDomain) {
        netGetSchool(tDomain);
    }

    private void netGetSchool(final TDomain tDomain) {
        // The progress dialog opened here is closed on each ending path below: on error, on a null
        // school, and inside createGuestToMain or the session callbacks.
        ProgressUtils.showProgress(this);
        if (blFirstChoose) {
            // First choice: fetches the full school for the domain's school code, so the stored
            // short name, code and name come from the school record rather than from the domain.
            dictService.getSchool(tDomain.getSchoolCode(), 0L,
                    new Callback<TSchool>() {
                        @Override
                        public void onComplete(final TSchool result) {
                            super.onComplete(result);
                            if (result == null) {
                                ProgressUtils.hideProgress();
                                ToastUtils.show(getApplicationContext(),
                                        R.string.msg_get_school_error);
                            } else {
                                defaultPrefs.schoolShortName()
                                        .put(result.getShortName());
                                defaultPrefs.schoolCode().put(result.getCode());
                                defaultPrefs.schoolName().put(result.getName());
                                // Prefs and the session domain are written before the guest
                                // session is requested, so they hold the new domain even if
                                // createGuestToMain fails.
                                defaultPrefs.domainCode().put(tDomain.getId());

                                session.saveDomain(String.valueOf(tDomain
                                        .getId()));

                                createGuestToMain(tDomain.getId());
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                            ProgressUtils.hideProgress();
                        }
                    });
        } else {
            // Later choice: the stored values come straight from the domain, with the domain name
            // used as the school short name, and no school request is made.
            defaultPrefs.schoolShortName().put(tDomain.getName());
            defaultPrefs.schoolCode().put(tDomain.getSchoolCode());
            defaultPrefs.schoolName().put(tDomain.getSchool());
            defaultPrefs.domainCode().put(tDomain.getId());

            session.saveDomain(String.valueOf(tDomain.getId()));

            LogUtil.d(
                    "msc_dev",
                    "short: " + tDomain.getName() + "\ncode: "
                            + tDomain.getSchoolCode() + "\nschool name: "
                            + tDomain.getSchool() + "\ndomain id: "
                            + tDomain.getId());
            TUserForm tUserForm = new TUserForm();
            tUserForm.setDomain(tDomain.getId());
            // The server-side user gets the new domain first. Only after that succeeds is the
            // session fetched again and bound, so Session reflects the change before the caller
            // sees RESULT_OK.
            userConfService
                    .updateUser(tUserForm, new Callback<Void>() {

                        @Override
                        public void onComplete(Void result) {
                            sessionService.getSession(new Callback<TSession>() {
                                @Override
                                public void onComplete(TSession tSession) {
                                    ProgressUtils.hideProgress();
                                    session.bind(tSession);


                                    // The chosen TDomain goes back to the caller in the "domain"
                                    // extra.
                                    Intent result = new Intent();
                                    result.putExtra("domain", tDomain);
                                    setResult(RESULT_OK, result);
                                    finish();

                                }

                                @Override
                                public void onError(AppException error) {
                                    ProgressUtils.hideProgress();
                                    // A failure in the update or the session fetch ends the screen
                                    // with RESULT_CANCELED, though prefs and the session domain
                                    // were already changed above.
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(AppException e) {
                            ProgressUtils.hideProgress();
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
        }
    }

    private void createGuestToMain(int domainCode) {
        // Opens a guest session for this device and domain id. On success it binds the session,
        // starts MscLauncherActivity_ and finishes; on failure it shows an error toast and leaves
        // the user on this screen.
        sessionService.guest(CommonUtil.getDeviceID(getApplicationContext()),
                domainCode, new Callback<TSession>() {
                    @Override
                    public void onComplete(TSession result) {
                        ProgressUtils.hideProgress();
                        session.bind(result);
                        MscLauncherActivity_.intent(ChooseDomainActivity.this)
                                .start();
                        finish();
                    }

                    @Override
                    public void onError(AppException error) {
                        ProgressUtils.hideProgress();
                        ToastUtils.show(getApplicationContext(),
                                R.string.msg_error);
                    }
                });
    }

    /**
     * EventBus delivery of a domain picked from the list; it takes the same path as the header
     * row.
     */
    public void onEvent(TDomain tDomain) {
        handleChooseResult(tDomain);
    }

    /**
     * EventBus delivery of a row position: resetCheck updates the check state of the adapter
     * entities for that position, then the list redraws.
     */
    public void onEvent(Integer position) {
        domainDataService.resetCheck(
                simpleModelAdapter.getList(),
                position);
        simpleModelAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits event delivery to while the
        // activity is in the foreground and matches each register with one unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onQuietViewClick() {
        getDomainList();
    }

    @Override
    protected void handleLocation(AMapLocation amapLocation) {
        // After the base class handles the location, looks up the nearest school.
        super.handleLocation(amapLocation);
        getNearestSchool();
    }
}
