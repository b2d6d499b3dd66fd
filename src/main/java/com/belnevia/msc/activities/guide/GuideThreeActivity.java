/*
 * Last step of the guide. It shows twelve job types in a grid and collects the codes the user
 * selects. On the title bar's right action it attaches those codes to the preference received from
 * GuideTwoActivity and sends it to the part-time service. Selections arrive as JobTypeEntity
 * events on the default EventBus while the screen is resumed. Saving needs a session token, so
 * without one a guest session is first created from the device ID and the domain code cached by
 * GuideOneActivity. After a successful save it records locally that preferences were set and opens
 * the launcher.
 */
package com.belnevia.msc.activities.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.entity.JobTypeEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.GuideJobTypeService;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.thrift.async.AsyncMethodCallback;

@EActivity((R.layout.activity_guide_three))
public class GuideThreeActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used inside the async callbacks for the device ID and
     * the launcher intent.
     */
    private Context context;

    @Extra
    TPtPreference preference;

    @ViewById(R.id.gv_job_type)
    GridView gridView;

    @Inject
    Session session;

    @Pref
    DefaultPrefs_ defaultPrefs;

    @Inject
    TSessionService.AsyncIface sessionService;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @Bean
    GuideJobTypeService service;
    @Bean
    Visitor vistor;

    SimpleModelAdapter adapter;

    /**
     * Codes of the currently selected job types, kept without duplicates in the order they were
     * first selected.
     */
    List<String> codeList = new ArrayList<String>();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setBackgroundColor(Color.parseColor("#8bdde5"));
        titleBar.setMode(5);
        titleBar.setTitleName(R.string.guide_prefer_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.guide_finish);
    }

    @Override
    public void onRightActionChanged() {
        super.onRightActionChanged();
        // Each selected code becomes a TItem that carries only its code. With nothing selected,
        // the preference gets an empty list and is still saved.
        List<TItem> ptCats = new ArrayList<TItem>();
        for (String code: codeList){
            TItem item = new TItem();
            item.setCode(code);
            ptCats.add(item);
        }
        preference.setPtCats(ptCats);
        checkToken();
    }

    private void checkToken(){

        if (!StringUtils.isEmpty(session.getSavedToken())) {
            // token存在，直接保存工作偏好
            updatePreference();
        } else {
            // token不存在，先登录，再保存工作偏好
            sessionService.guest(CommonUtil.getDeviceID(context), defaultPrefs.domainCode().get(), new AsyncMethodCallback<TSession>() {
                // The guest session is bound to both the app session and the visitor helper before
                // updatePreference runs, so the save is sent only after the session is in place.
                @Override
                public void onComplete(TSession tSession) {
                    session.bind(tSession);
                    vistor.bindSession(session);
                    updatePreference();
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    private void updatePreference() {

        parttimeService.updatePreference(preference, new AsyncMethodCallback<TPtPreference>() {
            @Override
            public void onComplete(TPtPreference tPtPreference) {
                // 本地缓存用户打开过工作偏好
                SharedPreferences preferences = getSharedPreferences("api_config", Context.MODE_PRIVATE);
                // commit writes the flag synchronously before the launcher starts. The same fact
                // is also stored as blOpenPtPref in the generated preferences.
                preferences.edit().putInt("ptPrefs", 1).commit();

                defaultPrefs.blOpenPtPref().put(true);
                // 跳转到主页
                MscLauncherActivity_.intent(context).start();
                // finish closes the guide so that going back from the launcher does not return
                // here.
                finish();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Each drawable lines up with the name and code string arrays at the same position. The last
     * three are listed as 12, 11, 10, so the pairing follows array position, not the number in the
     * drawable name.
     */
    static final Integer[] resIdArray = {
            R.drawable.ic_job_type_1,
            R.drawable.ic_job_type_2,
            R.drawable.ic_job_type_3,
            R.drawable.ic_job_type_4,
            R.drawable.ic_job_type_5,
            R.drawable.ic_job_type_6,
            R.drawable.ic_job_type_7,
            R.drawable.ic_job_type_8,
            R.drawable.ic_job_type_9,
            R.drawable.ic_job_type_12,
            R.drawable.ic_job_type_11,
            R.drawable.ic_job_type_10
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registering in onResume and unregistering in onPause limits event delivery to the time
        // the screen is in the foreground, so the two calls must stay paired.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Keeps codeList in step with each entity's selected flag. Selecting a code already listed, or
     * deselecting one that is absent, changes nothing. For example, select A, select B, then
     * deselect A leaves [B].
     */
    public void onEvent(JobTypeEntity model) {
        if (model.isSelected()){
            if (!codeList.contains(model.getCode())) {
                codeList.add(model.getCode());
            }

        } else {
            if (codeList.contains(model.getCode())){
               codeList.remove(model.getCode());
            }
        }
    }

    @AfterViews
    void afterViews(){
        adapter = new SimpleModelAdapter(this, service.getFactory());
        gridView.setAdapter(adapter);

        String[] nameArray = getResources().getStringArray(R.array.guide_job_type_names);
        String[] codeArray = getResources().getStringArray(R.array.guide_job_type_codes);
        List<JobTypeEntity> jobTypeList = new ArrayList<JobTypeEntity>();
        // The count is fixed at 12, so each string array must hold at least 12 entries or the loop
        // throws ArrayIndexOutOfBoundsException. resIdArray holds exactly 12.
        for (int i = 0; i < 12; i++) {
            JobTypeEntity entity = new JobTypeEntity();
            entity.setName(nameArray[i]);
            entity.setCode(codeArray[i]);
            entity.setResId(resIdArray[i]);

            jobTypeList.add(entity);
        }
        // The built list passes through service.getJobTypeList before reaching the adapter, and
        // notifyDataSetChanged makes the grid redraw with it.
        adapter.addList(service.getJobTypeList(jobTypeList));
        adapter.notifyDataSetChanged();
    }
}
