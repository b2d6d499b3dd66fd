/*
 * Login screen with two ViewPager pages, password login and quick login, and a title-bar button
 * that starts a guest session and opens the launcher. onCreate registers this activity as the
 * ShareManager login listener and reads an optional redirect URI from the intent data. When a
 * redirect is present and the visitor is not a guest, it reports a successful login and finishes
 * at once. Third-party authorisation results are mapped to a social network type and handed to the
 * quick login fragment, which also receives verification codes.
 */
package com.belnevia.msc.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.fragments.PasswordLoginFragment;
import com.belnevia.msc.fragments.PasswordLoginFragment_;
import com.belnevia.msc.fragments.QuickLoginFragment;
import com.belnevia.msc.fragments.QuickLoginFragment_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.Credential;
import com.belnevia.share.ShareManager;
import com.belnevia.share.listener.OnLoginListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.msc_login_activity)
@OptionsMenu(R.menu.msc_activity_login)
public class LoginActivity extends BaseActivity implements OnLoginListener {

    @Inject
    TSessionService.AsyncIface sessionService;

    @ViewById
    ViewPager viewPager;

    @ViewById
    TabPageIndicator indicator;

    @Bean
    Visitor vistor;

    @Inject
    Session session;

    /**
     * Read from the launching intent and kept across recreation, so a prefilled phone number
     * survives rotation.
     */
    @InstanceState
    @Extra
    String strPhoneNum;

    QuickLoginFragment quickLoginFragment;

    @Extra
    boolean blFromPtDetail;

    PasswordLoginFragment psLoginFragment;

    LauncherHandler launcherHandler;

    String tab_widget_string_main;

    @Bean
    MscUriMatch mscUriMatch;

    String redirectUri;

    @AfterViews
    void afterViews() {
        PagerModelFactory factory = new PagerModelFactory();
        // Fragment order must match the login_tabs string array: index 0 is password login, index
        // 1 is quick login, which onResume relies on.
        factory.addCommonFragment(initFragments(), Arrays.asList(getResources().getStringArray(R.array.login_tabs)));

        SimplePagerAdapter simplePagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), factory);

        viewPager.setAdapter(simplePagerAdapter);
        indicator.setViewPager(viewPager);
    }

    //解决微信授权重复回调
    private boolean blWxLogined = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent; the redirect parsing in onCreate is not rerun for it.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume, so a WeChat result after coming back is accepted once more,
        // while repeats within one visit are dropped.
        blWxLogined = false;
        // Runs on every resume: a prefilled number is pushed into quick login and that page (index
        // 1) is selected.
        if (!StringUtils.isEmpty(strPhoneNum)) {
            quickLoginFragment.setPhoneNum(strPhoneNum);
            viewPager.setCurrentItem(1);
        }

    }

    private List<Fragment> initFragments() {
        // These fields are used later by onResume, handleVerifyCode and onComplete.
        quickLoginFragment = QuickLoginFragment_.builder().strPhoneNum(strPhoneNum).build();
        psLoginFragment = PasswordLoginFragment_.builder().blFromPtDetail(blFromPtDetail).build();

        List<Fragment> list = new ArrayList<Fragment>();
        list.add(psLoginFragment);
        list.add(quickLoginFragment);

        return list;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // AndroidAnnotations injects @Bean and @Extra fields before this body runs, which is why
        // mscUriMatch can be used here.
        ShareManager.getInstance(this).setOnLoginListener(this);

        Uri uri = getIntent().getData();
        if (uri != null) {
            int match = mscUriMatch.match(uri);
            LogUtil.v("Msc", "login activity match:" + match);

            // Only match code 113 is treated as a redirect; its first path segment is URL-decoded,
            // so "a%2Fb" becomes "a/b".
            if (match == 113) {
                String strUri = uri.getPathSegments().get(0);
                redirectUri = URLDecoder.decode(strUri);

            }
        }

        // A redirect is stored for use after login; a visitor who is not a guest skips this screen
        // entirely. Without a redirect, any earlier saved one is cleared.
        if (!TextUtils.isEmpty(redirectUri)) {
            vistor.saveRedirectUri(redirectUri);
            if (!vistor.isGuest()) {
                LogUtil.e("Msc", "is not guest!");
                vistor.actionLoginSucceed(this, false);
                finish();
            }
        } else {
            vistor.saveRedirectUri(null);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so the ShareManager instance no longer calls back into this
        // destroyed activity.
        ShareManager.getInstance(this).setOnLoginListener(null);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(7);

        titleBar.setTitleName(R.string.login_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.login_guest);
        titleBar.setOnActionChangedListener(this);
    }

    @Override
    public void onLeftActionChanged() {
        super.onLeftActionChanged();
        appTrackService.track("登录", "返回");
    }

    @Override
    public void onRightActionChanged() {
        appTrackService.track("登录", "随便看看");
        ProgressUtils.showProgress(this);
        // Progress is hidden on both error and success; only success binds the guest session and
        // opens the launcher.
        sessionService.guest(CommonUtil.getDeviceID(getApplicationContext()), 320100, new Callback<TSession>() {
            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }

            @Override
            public void onComplete(TSession tSession) {
                super.onComplete(tSession);
                ProgressUtils.hideProgress();

                session.bind(tSession);

                MscLauncherActivity_.intent(LoginActivity.this).extraTabId(tab_widget_string_main).start();
            }
        });
    }

    @OnActivityResult(MscLauncherActivity.GO_LAUNCHER)
    void onResult(int result, Intent data) {
        if (result == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void handlePushReceive(Intent intent, PushMsgBean extras, List<String> entityList) {
    }

    @Override
    protected void handleVerifyCode(final String verifyCode) {
        quickLoginFragment.setVerifyCode(verifyCode);
    }

    @Override
    public void onComplete(ThirdParty thirdParty, Credential credential) {
        LogUtil.e("Msc", "微博授权成功");
        ProgressUtils.showProgress(this);
        // Category 1 maps to RENREN, 32 to WEIBO, 8 to QQ, and 2 to WEIXIN. WeChat passes "0" as
        // the expiry and is accepted only once per resume.
        if (thirdParty.getCategory() == 1) {
            Log.e("Msc","人人");
            quickLoginFragment.thirdPatyLogin(TSnsType.RENREN, credential.getRenrenToken(), credential.getRenrenexpireIn());
        } else if (thirdParty.getCategory() == 32) {
            Log.e("Msc","新浪");
            quickLoginFragment.thirdPatyLogin(TSnsType.WEIBO, credential.getSinaToken(), credential.getSinaExpireIn());
        } else if (thirdParty.getCategory() == 8) {
            Log.e("Msc","QQ");
            quickLoginFragment.thirdPatyLogin(TSnsType.QQ, credential.getAccessToken(), credential.getExpireIn());

        }  else if (thirdParty.getCategory() == 2 && !blWxLogined) {
            LogUtil.d("dev","weixin token received");
            quickLoginFragment.thirdPatyLogin(TSnsType.WEIXIN, credential.getWeiXinToken(), "0");
            blWxLogined = true;
        }
    }

    @Override
    public void onError(ThirdParty thirdParty, String s) {
        LogUtil.e("Msc", "微博授权失败：" + s);
    }

    @Override
    public void onCancel(ThirdParty thirdParty) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is also handed to ShareManager, the object this activity is
        // registered with as login listener.
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

}
