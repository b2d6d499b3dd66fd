/*
 * Lets the user pick a school, showing placeholder location rows first and then the nearest
 * schools once a location arrives. Typing in the search box runs a background LIKE query against
 * the local school table and swaps the adapter's list for the matches. On startup it downloads the
 * "school" dictionary and rewrites the local table only when the server timestamp differs from the
 * one stored in preferences. A chosen school arrives as a TItem through EventBus while the
 * activity is resumed, and either closes the screen or fetches the school's departments.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.dict.TSchool;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.persistence.School;
import com.belnevia.msc.persistence.SchoolDao;
import com.belnevia.msc.persistence.helper.DBHelper;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.service.SchoolDataService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;

import roboguice.inject.InjectView;

@EActivity(R.layout.activity_choose_school)
public class ChooseSchoolActivity extends BaseActivity implements DynamicEmptyView.OnEmptyViewClickListener {

    /**
     * Serves as the list's empty view: it shows the loading state while the dictionary request
     * runs and a quiet message view once any reply or error comes back.
     */
    @InjectView(R.id.dynamic_view)
    DynamicEmptyView dynamicEmptyView;

    @InjectView(R.id.search)
    TextView searchBtn;

    @InjectView(R.id.input)
    EditText searchEdit;

    @ViewById(R.id.choose_list)
    ListView listView;

    @Inject
    private TDictService.AsyncIface dictService;

    private SimpleModelAdapter simpleModelAdapter;
    /**
     * Rows shown while the search box is empty: they are filled from getEmptyLocationSchool and
     * put back whenever the search text is cleared.
     */
    private List<SimpleItemEntity> locationSchools = new ArrayList<SimpleItemEntity>();

    private List<SimpleItemEntity> searchResultList = new ArrayList<SimpleItemEntity>();

    @App
    MscApplication app;

    @Bean
    SchoolDataService schoolDataService;

    @Pref
    UserPrefs_ userPrefs;

    /**
     * Code of the currently chosen school. It is passed to getSchools when rows are built, and
     * handleChooseResult compares it with the tapped item.
     */
    String lastCode;

    @Bean
    DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location is requested before the views exist; handleLocation below reacts to a location
        // by fetching the nearest schools.
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    void afterViews() {
        dynamicEmptyView.setOnEmptyViewClickListener(ChooseSchoolActivity.this);
        listView.setEmptyView(dynamicEmptyView);

        simpleModelAdapter = new SimpleModelAdapter(ChooseSchoolActivity.this, schoolDataService.getSchoolsFactory());
        listView.setAdapter(simpleModelAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll movement, whether a drag or a fling, hides the soft keyboard so the
                // list is not covered while browsing.
                if (scrollState != SCROLL_STATE_IDLE) {
                    DeviceUtil.hideIME(ChooseSchoolActivity.this, searchEdit);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Placeholder location rows are shown at once; getNearestSchools later updates the
        // adapter's current list in place rather than replacing it.
        locationSchools = schoolDataService.getEmptyLocationSchool();
        simpleModelAdapter.addList(locationSchools);

        simpleModelAdapter.notifyDataSetChanged();

        // The table is synced in the background, and searches made meanwhile read whatever rows
        // the table already holds.
        getSchoolList();
    }

    @TextChange(R.id.input)
    void editAfterChange() {
        // Trimming makes whitespace-only input count as empty, so it restores the location rows
        // instead of searching.
        String key = searchEdit.getText().toString().trim();

        if (StringUtils.isEmpty(key)) {
            simpleModelAdapter.setList(locationSchools);
            simpleModelAdapter.notifyDataSetChanged();
        } else {
            search(key);
        }
    }

    /**
     * The database query runs off the UI thread. searchFinish posts the list and its refresh back
     * to the UI thread.
     */
    @Background
    void search(String key) {
        // Matches a school when the key appears anywhere in its full name or its short name. For
        // example, a key of "大" matches every name containing that character.
        List<School> searchResult = (dbHelper.getDaoSession(ChooseSchoolActivity.this)
                .getSchoolDao()
                .queryBuilder()
                .whereOr(SchoolDao.Properties.Name.like("%" + key + "%"),
                        SchoolDao.Properties.ShortName.like("%" + key + "%")))
                .build()
                .list();

        // 没有匹配结果时提供“其他学校”选项
        if (searchResult.isEmpty()){
            // An empty result gets one synthetic row with code "1000", so the list is never blank
            // after a search. handleChooseResult never closes the screen for this code, even when
            // it equals lastCode.
            School school = new School();
            school.setName("其他学校");
            school.setCode("1000");
            school.setShortName(" ");
            searchResult.add(school);
        }
        // Results are turned into TItems and then into list entities on this background thread;
        // only the finished list is handed to the UI thread.
        searchFinish(key, schoolDataService.getSchools(schoolDataService.convertItem(searchResult), lastCode));
    }

    /** Drops the result of a search for a text that the box no longer holds. */
    @UiThread
    void searchFinish(String key, List<SimpleItemEntity> schools) {
        // Background searches can finish out of order. For example, the search for "南" may return
        // after the one for "南京", and this check drops it.
        if (key.equals(searchEdit.getText().toString().trim())) {
            simpleModelAdapter.setList(schools);
            simpleModelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the coordinates held by MscApplication. A non-null reply is merged into whatever list
     * the adapter holds at that moment, and a null reply or an error leaves the rows as they are.
     */
    private void getNearestSchools() {
        TLocation tLocation = new TLocation();
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        dictService.getNearestSchools(tLocation, new Callback<List<TSchool>>() {
            @Override
            public void onComplete(List<TSchool> tSchools) {
                if (tSchools != null) {
                    schoolDataService.updateLocationSchools(simpleModelAdapter.getList(), tSchools);
                    simpleModelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void getSchoolList() {
        ProgressUtils.showProgress(ChooseSchoolActivity.this);
        // Stored timestamp of the last saved school dictionary. The request itself always passes
        // 0, so the comparison below decides whether the table is rewritten.
        final long timestamp = userPrefs.timestampSchool().get();
        dynamicEmptyView.setDynamicView();
        dictService.getDict("school", 0, new Callback<TDict>() {
            @Override
            public void onComplete(TDict tDict) {
                // Set on every reply, successful or not; it only becomes visible when the list has
                // no rows.
                dynamicEmptyView.setQuietView(R.string.error_message);
                if (tDict != null) {
                    Log.d("Msc", "school timestamp: " + timestamp + ", new: "
                            + tDict.getTs());
                    if (timestamp != tDict.getTs()) {
                        // The new timestamp is stored before saveDB runs. The progress dialog then
                        // stays up until handleData hides it, rather than being hidden here.
                        userPrefs.timestampSchool().put(tDict.getTs());
                        saveDB(tDict);
                    } else {
                        ProgressUtils.hideProgress();
                    }
                } else {
                    ProgressUtils.hideProgress();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                dynamicEmptyView.setQuietView(R.string.error_message);
                ProgressUtils.hideProgress();
            }
        });
    }

    @Background
    void saveDB(TDict tDict) {
        // Replaces rows by code: stored rows whose code appears in the new dictionary are deleted,
        // then every new row is inserted. Rows with other codes stay. For example, stored A,B plus
        // a dictionary of B,C leaves A,B,C.
        List<School> list = schoolDataService.convertSchool(tDict.getItems());
        Set<String> codes = new HashSet<String>();
        for (School school : list) {
            codes.add(school.getCode());
        }
        List<School> schools = new ArrayList<School>();
        for (School school : dbHelper.getDaoSession(ChooseSchoolActivity.this).getSchoolDao().loadAll()) {
            if (codes.contains(school.getCode())) {
                schools.add(school);
            }
        }
        dbHelper.getDaoSession(ChooseSchoolActivity.this).getSchoolDao().deleteInTx(schools);
        dbHelper.getDaoSession(ChooseSchoolActivity.this).getSchoolDao().insertInTx(list);

        handleData(tDict);
    }

    /**
     * Posted to the UI thread and run one second after saveDB finishes. It builds searchResultList
     * from the dictionary items and then closes the progress dialog.
     */
    @UiThread(delay = 1000)
    void handleData(TDict tDict) {

        searchResultList = schoolDataService.getSchools(tDict.getItems(), lastCode);
        ProgressUtils.hideProgress();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.choose_school_title);
        titleBar.setLeftActionImage(R.drawable.titlebar_back_selector);
        titleBar.setMode(3);
    }

    private void handleChooseResult(final TItem tItem) {
        // Tapping the school that is already chosen just closes the screen, unless it is the
        // "1000" placeholder, which always goes on to the department lookup.
        if (TextUtils.equals(tItem.getCode(), lastCode)) {
            if (!"1000".equals(lastCode)) {
                finish();
                return;
            }
        }

        netGetSchoolDepartment(tItem);
    }

    private void netGetSchoolDepartment(final TItem tItem) {
        ProgressUtils.showProgress(ChooseSchoolActivity.this);
        long timestamp = 0;
        // Passes a timestamp of 0 on every call, so each choice requests the school's details
        // again.
        dictService.getSchool(tItem.getCode(), timestamp, new Callback<TSchool>() {
            @Override
            public void onComplete(final TSchool result) {
                super.onComplete(result);
                ProgressUtils.hideProgress();
                // A null result, null departments and an empty department list are all handled the
                // same way.
                if (result == null || result.getDepartments() == null || result.getDepartments().size() <= 0) {
                    // 学校没有院系数据时直接以“其他学院”返回
                    TDepartment department = new TDepartment();
                    department.setCode("-1");
                    department.setName("其他学院");

                    Intent intent = new Intent();
                    intent.setAction("action_choose_department");
                    intent.putExtra("school", tItem);
                    intent.putExtra("department", department);
                    // Sent as a local broadcast carrying the school item and the synthetic
                    // department with code "-1". This callback does not finish the activity
                    // itself.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                } else {
                    ChooseDepartmentActivity_.intent(ChooseSchoolActivity.this)
                            .tSchool(tItem)
                            .schoolCode(tItem.getCode())
                            .start();
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }
        });
    }


    @Override
    public void onQuietViewClick() {

    }

    /**
     * EventBus calls this for each posted TItem, but only between onResume and onPause; items
     * posted while paused do not reach this activity.
     */
    public void onEvent(TItem tItem) {
        handleChooseResult(tItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(ChooseSchoolActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(ChooseSchoolActivity.this);
    }

    @Override
    protected void handleLocation(AMapLocation aMapLocation) {
        super.handleLocation(aMapLocation);
        // Runs after the base handling for each location delivered to this activity, so every new
        // location triggers another nearest-schools request.
        getNearestSchools();
    }

    @UiThread
    void receiveFinish(){
        finish();
    }
}
