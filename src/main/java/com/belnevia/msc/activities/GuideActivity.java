/*
 * Runs a three-page welcome pager and sets the user's city before entering the app. onCreate
 * requests a location, and handleLocation then asks the dictionary service for the nearest city,
 * saving its code in preferences and its name in the session. When no token is saved, afterViews
 * first seeds a fixed default city so that a code exists even if the lookup never returns. The
 * button on the last page either creates a guest session with that code or, for a signed-in user,
 * opens phone binding or the launcher depending on whether a mobile number is on file. Every
 * gesture callback is a no-op that returns false.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.google.inject.Inject;
import com.tencent.stat.StatService;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.views.gallery.HackyViewPager;

public class GuideActivity extends BaseActivity implements GestureDetector.OnGestureListener{
    @Inject
    Session session;

    HackyViewPager viewPager;

    LayoutInflater layoutInflater;

    DefaultPrefs_ defaultPrefs;

    @Inject
    TSessionService.AsyncIface sessionService;

    /**
     * One pager page per drawable; the adapter's count and the last-page check both depend on this
     * array having three entries.
     */
    private int[] resIds = new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    private GuidePageAdapter adapter;

    MscApplication app;
    @Inject
    TDictService.AsyncIface tDictService;
    /**
     * Shared city item: the default from afterViews or the result of netGetNearestCity. Whichever
     * was set last supplies the domain code at the final button click.
     */
    TItem tItem;
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        this.getTitleBar().setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestLocation();
        // The adapter is built here, before afterViews attaches it to the pager.
        adapter = new GuidePageAdapter();

    }

    @Override
    protected void handleLocation(AMapLocation aMapLocation) {
        super.handleLocation(aMapLocation);
        // The city lookup starts only once a location fix has arrived.
        netGetNearestCity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void afterViews() {
        String token = session.getSavedToken();

        // The fixed default is used only when no token is saved. Otherwise the stored preference
        // stays, unless the location lookup replaces it.
        if (token == null) {
            tItem = new TItem( );
            tItem.setCode(String.valueOf(320100));
            tItem.setName("南京");
            // The code is kept as a string in the item and parsed to an int for the preference;
            // trim removes surrounding spaces that would make Integer.valueOf throw.
            defaultPrefs.domainCode().put(Integer.valueOf(tItem.getCode().trim()));
            session.saveCity(tItem.getName());
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * guest to main
     * @param domainCode
     */
    private void createGuestToMain(int domainCode) {
        // The progress dialog is hidden only in onComplete. The new session is bound before the
        // launcher starts, and this screen then finishes so Back does not return to it.
        DialogUtil.showProgressDialog(GuideActivity.this);
        sessionService.guest(CommonUtil.getDeviceID(getApplicationContext()), domainCode,
                new Callback<TSession>() {
            @Override
            public void onComplete(TSession tSession) {
                DialogUtil.hideProgressDialog();
                session.bind(tSession);
                MscLauncherActivity_.intent(GuideActivity.this).start();
                finish();
            }
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    private class GuidePageAdapter extends PagerAdapter {

        public GuidePageAdapter(){
            super();
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflated view is also the key object returned to the pager, which is why
            // isViewFromObject compares the two by identity.
            View rootView = layoutInflater.inflate(R.layout.layout_guide_activity, container, false);
            ImageView imageView = (ImageView)rootView.findViewById(R.id.guide);
            Button btn = (Button) rootView.findViewById(R.id.guide_button);
            imageView.setImageResource(resIds[position]);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 2 is the last of the three pages; buttons on earlier pages do
                    // nothing.
                    if(position == 2){
                        if (session.isGuest()) {//如果是游客登录状态，直接跳入主界面
                            // A city item from this run takes priority; without one, the domain
                            // code already saved in preferences is used.
                            createGuestToMain(tItem != null ? Integer.valueOf(tItem.getCode().trim())
                                    : defaultPrefs.domainCode().get());
                        } else {
                            //判断是否绑定手机   没绑定到绑定界面 绑定到主界面
                            if (StringUtils.isEmpty(session.getUserProfile().getMobile())){
                                PhoneValidateBindActivity_.intent(GuideActivity.this).isFromLogin(true).start();

                            }else{
                                MscLauncherActivity_.intent(GuideActivity.this).start();
                            }
                            // This finish covers both the phone-binding and launcher branches. The
                            // guest branch finishes inside its callback instead, after the session
                            // is bound.
                            finish();
                        }
                    }
                }
            });
            // Inserting at index 0 and removing the same object in destroyItem keeps the container
            // holding only the pages the pager has instantiated.
            container.addView(rootView, 0);
            return rootView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }





    /**
     * 获取距离自己最近的城市
     */
    private void netGetNearestCity() {
        TLocation tLocation = new TLocation();
        // The coordinates are read from fields the application object filled during the location
        // request, and are stored in the location's E6 fields.
        tLocation.setLatE6(MscApplication.getInstance().mLatutude);
        tLocation.setLngE6(MscApplication.getInstance().mLongitude);
        tDictService.getNearestCity(tLocation, new Callback<TItem>() {
            @Override
            public void onComplete(TItem tItem) {
                super.onComplete(tItem);
                // The callback parameter shadows the field of the same name, so the outer instance
                // is named explicitly to store the result. For a code " 123 ", trimming and
                // parsing give 123 as the saved domain code.
                GuideActivity.this.tItem = tItem;
                defaultPrefs.domainCode().put(Integer.valueOf(GuideActivity.this.tItem.getCode().trim()));
                session.saveCity(GuideActivity.this.tItem.getName());
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
            }
        });
    }

}
