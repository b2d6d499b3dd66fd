/*
 * First step of the guide. On creation it asks for a location, and each time handleLocation runs
 * it sends the scaled coordinates to the dictionary service to find the nearest city. The reply's
 * code is cached in preferences and its name is saved in the session. Tapping one of three buttons
 * starts a new TPtPreference with an exp value, hands it to GuideTwoActivity as an extra and
 * closes the screen. The lookup and the button flow run independently, so a button can be tapped
 * before the city reply arrives.
 */
package com.belnevia.msc.activities.guide;

import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TPtPreference;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.views.TitleBar;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity((R.layout.activity_guide_one))
public class GuideOneActivity extends BaseActivity{

    @Inject
    Session session;

    @Inject
    TDictService.AsyncIface tDictService;

    @Pref
    DefaultPrefs_ defaultPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location is requested as soon as the screen is created, so the nearest-city lookup can
        // begin while the user is still choosing a button.
        requestLocation();
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setCustomView(R.layout.layout_guide_one_activity);
    }

    @Click({R.id.btn_exp1, R.id.btn_exp2, R.id.btn_exp3})
    void clickExpBtns(View view){
       TPtPreference preference = new TPtPreference();
        // The buttons map to exp values in reverse order: btn_exp1 gives 2, btn_exp2 gives 1 and
        // btn_exp3 gives 0. Only these three ids are bound by the click annotation.
        switch (view.getId()) {
            case R.id.btn_exp1:
                preference.setExp(2);
                break;
            case R.id.btn_exp2:
                preference.setExp(1);
                break;
            case R.id.btn_exp3:
                preference.setExp(0);
                break;
        }
        // The partly filled preference travels to the next guide step as an extra, and finish
        // removes this screen so back does not return to it.
        GuideTwoActivity_.intent(GuideOneActivity.this).preference(preference).start();
        finish();
    }

    @Override
    protected void handleLocation(AMapLocation amapLocation) {
        super.handleLocation(amapLocation);
        // A lookup is sent for every delivered location, so a later reply overwrites the city
        // cached by an earlier one.
        netGetNearestCity();
    }

    private void netGetNearestCity() {
        TLocation location = new TLocation();
        location.setLatE6(MscApplication.getInstance().mLatutude);//纬度放大1000000倍
        location.setLngE6(MscApplication.getInstance().mLongitude);//经度放大1000000倍
        tDictService.getNearestCity(location, new Callback<TItem>(){
            @Override
            public void onComplete(TItem response) {
                // After trimming, the code must be a decimal integer string because it is stored
                // as an int domain code. GuideThreeActivity later reads that value when it creates
                // a guest session.
                super.onComplete(response);
                //缓存定位城市id
                defaultPrefs.domainCode().put(Integer.valueOf(response.getCode().trim()));
                //保存最近的市
                session.saveCity(response.getName());
            }

            @Override
            public void onError(Exception e) {
                // On failure nothing is written, so any domain code and city saved earlier stay in
                // place.
                super.onError(e);
            }
        });
    }

}
