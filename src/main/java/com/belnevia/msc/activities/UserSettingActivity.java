/*
 * Settings hub: most buttons only open other screens, while the rest check for app updates, clear
 * the cache, log out to a guest session and switch the API server. Cache work runs in @Background
 * methods and reports back through @UiThread methods. Confirmations go through showSncStyleDialog,
 * and its ids 0 and 1 are handled in onClickDialogPositiveButton. The server switch stays hidden
 * until a preference flag is set, which clickMainView does after a run of quick taps; once set,
 * the button remains visible on later visits.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.openapi.app.TApp;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.type.TDeviceType;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.persistence.helper.DBHelper;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.Updater;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.EnviromentUtils;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 用户设置界面
 */
@EActivity(R.layout.activity_user_setting)
public class UserSettingActivity extends BaseActivity {

    /**
     * Tab id passed back to the launcher screen after logout.
     */
    @Extra
    String tab_widget_string_main;
    @StringRes
    String text_feedback;
    /**
     * Hidden server-switch entry; initVies and clickMainView show it only when the preference flag
     * is true.
     */
    @ViewById(R.id.btn_change_config)
    LinearLayout btnChangeConfig;

    @Inject
    Session session;
    @Inject
    TSessionService.AsyncIface sessionService;
    @Inject
    TAppService.AsyncIface appService;

    @Pref
    UserPrefs_ userPrefs;
    @Pref
    DefaultPrefs_ defaultPrefs;

    @Bean
    CacheManager cacheManager;

    @Bean
    Updater updater;

    @ViewById
    ImageView updateTip;

    // 版本名
    String versionName;

    @App
    MscApplication mscApplication;

    @Bean
    DBHelper dbHelper;

    MscApplication app;
    @Bean
    Visitor vistor;

    /**
     * Taps counted by clickMainView; a tap more than 200 ms after the previous one restarts the
     * count.
     */
    private int count = 0;
    private long lastTime = 0;

    @AfterViews
    void initVies() {
        // The tip reflects the update flag the Updater already holds, without sending a new
        // request.
        if (updater.isUpdater()) {
            updateTip.setVisibility(View.VISIBLE);
        } else {
            updateTip.setVisibility(View.INVISIBLE);
        }

        if(defaultPrefs.blShowMagicEggs().get())
            btnChangeConfig.setVisibility(View.VISIBLE);

    }

    @Click
    void btn_edit_profile() {
        UserProfileEditActivity_.intent(this).start();
    }

    @Click
    void btn_account_setting() {
        AccountSettingsActivity_.intent(this).start();
    }

    @Click
    void btn_edit_notice() {
        RemindSettingsActvity_.intent(this).start();
    }

    @Click
    void btn_edit_blacklist() {
        BanListActivity_.intent(this).start();
    }

    @Click
    void btn_edit_chat() {
        ChatManageActivity_.intent(this).start();
    }

    @Click
    void btn_about_me() {
        AboutMeActivity_.intent(this).start();
    }

    @Click
    void btn_update() {
        ProgressUtils.showProgress(this);
        // Sends the device type, versionName and the literal "msc"; the progress indicator is
        // hidden in both onComplete and onError.
        appService.getApp(TDeviceType.ANDROID, versionName, "msc", new Callback<TApp>() {

            @Override
            public void onComplete(TApp result) {

                if (result != null && result.isHasUpdate()) {
                    Log.v("Msc", "updater result = " + result);
                    updateTip.setVisibility(View.VISIBLE);
                    // Records the result in Updater so that initVies shows the tip on later
                    // visits, then lets Updater process the update for this activity.
                    updater.setUpdater(true);
                    updater.processUpdater(UserSettingActivity.this, result, false);
                } else {
                    updateTip.setVisibility(View.INVISIBLE);
                    updater.setUpdater(false);
                    ToastUtils.show(getApplicationContext(), R.string.update_none);
                }

                ProgressUtils.hideProgress();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);

                ProgressUtils.hideProgress();
            }
        });
    }

    @Click
    void clickChangeConfig() {
        // Menu positions 0, 1 and 2 select the release, test and dev API URL strings; any other
        // position does nothing.
        DialogUtil.showMenuDialog(this, R.array.server_config_menu, new MenuDialog.OnMenuClick() {

            @Override
            public void onMenuClickChanged(MenuDialog dialog, int which) {

                switch (which) {

                    case 0:
                        initApp(getString(R.string.api_url_release));
                        break;
                    case 1:
                        initApp(getString(R.string.api_url_test));
                        break;
                    case 2:
                        initApp(getString(R.string.api_url_dev));
                        break;
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initApp(String configUrl) {
        saveConfigToPreference(configUrl);
    }

    /**
     * 保存域名配置到SharedPreferences
     */
    private void saveConfigToPreference(String configUrl) {
        SharedPreferences preferences = getSharedPreferences("api_config", Context.MODE_PRIVATE);
        // commit writes synchronously, so the new URL is stored before the exit broadcast goes
        // out.
        preferences.edit().putString("apiUrl", configUrl).commit();
        // 发送退出广播
        LocalBroadcastManager.getInstance(UserSettingActivity.this).sendBroadcast(
                new Intent("com.belnevia.msc.action.exit"));

        ToastUtils.show(getApplicationContext(), "切换成功，请重新启动同学帮帮");
    }

    @Click
    void btnInvite() {
        InviteActivity_.intent(this).start();
    }

    @Override
    protected void initTitleBar(TitleBar mTitleBar) {
        super.initTitleBar(mTitleBar);
        mTitleBar.setMode(3);

        mTitleBar.setTitleName(R.string.user_setting_title);
    }

    @Click
    void btn_logout() {

        // appTrackService comes from BaseActivity; the tap is tracked before the confirm dialog
        // appears.
        appTrackService.trackImmediately("我", "注销");
        showSncStyleDialog(0, R.string.logout_confirm, R.string.confirm_common, R.string.cancel_common);
    }

    /**
     * 清除缓存
     */
    @Click
    void clickClearCache() {
        caculateCacheSize();
    }

    @Background
    void caculateCacheSize() {
        String cachesize = EnviromentUtils.getCacheSize(getApplicationContext());
        // The size helper returns a formatted string, and "0B" means there is nothing to clear.
        if ("0B".equals(cachesize)) {
            toastNoNeedClearCache();
        } else {
            // The size text becomes the body of dialog 1; confirming it starts clearCache.
            showCacheSizeDialog("缓存大小为：" + cachesize);
        }
    }

    /**
     * 不需要清除缓存
     */
    @UiThread
    void toastNoNeedClearCache() {
        ToastUtils.show(getApplicationContext(), "缓存已清空，目前没有缓存");
    }

    /**
     * 显示缓存大小
     */
    @UiThread
    void showCacheSizeDialog(String cachesize) {
        showSncStyleDialog(1, cachesize, R.string.confirm_common, R.string.cancel_common);
    }

    @Override
    protected void onClickDialogPositiveButton(int dialogID) {
        switch (dialogID) {
            case 0:
                logout();
                break;
            case 1:
                // Progress is shown here on the UI thread and hidden by deleteCacheComplete after
                // the background delete finishes.
                ProgressUtils.showProgress(this);
                clearCache();
                break;
        }
    }

    @Background
    void clearCache() {
        EnviromentUtils.deleteCache(getApplicationContext());
        deleteCacheComplete();
    }

    @UiThread
    void deleteCacheComplete() {
        ProgressUtils.hideProgress();
        ToastUtils.show(getApplicationContext(), "清理成功");
    }

    private void logout() {

        // Logout runs in this order: close the client for the current user id, end the server
        // session, open a guest session for this device and domain code, and only then wipe local
        // data, bind the guest session and restart the launcher.
        CommonUtil.closeClient(session.getUser().getId().toString());
        sessionService.logout(new Callback<Void>() {
            @Override
            public void onComplete(Void aVoid) {

                sessionService.guest(CommonUtil.getDeviceID(getApplicationContext()), defaultPrefs.domainCode().get(), new Callback<TSession>() {

                    @Override
                    public void onComplete(TSession result) {

                        clearUserData();
                        session.bind(result);
                        vistor.bindSession(session);
                        // FLAG_ACTIVITY_CLEAR_TOP drops activities above the launcher if it is
                        // already in the stack, and the extra reopens the tab named by
                        // tab_widget_string_main.
                        MscLauncherActivity_.intent(UserSettingActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).extraTabId(tab_widget_string_main).start();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Wipes the logged-in user's local traces: at-history rows, the unread-chat views (through a
     * broadcast), the cache manager, user preferences and the share_config preferences file.
     */
    private void clearUserData() {

        dbHelper.getDaoSession(this).getAtHistoryDao().deleteAll();
        //clear unread_chat message
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_clear_cache_view"));
        // clear 缓存记录
        cacheManager.clear(this);
        userPrefs.clear();

        SharedPreferences mPreferences = getSharedPreferences("share_config", Context.MODE_PRIVATE);
        mPreferences.edit().clear().commit();
    }

    @Click
    void clickMainView(){
        // Once the flag is stored, further taps do nothing.
        if(!defaultPrefs.blShowMagicEggs().get()){

            // The tap that follows ten counted taps unlocks the button. For example, with eleven
            // taps each within 200 ms of the last, taps 1 to 10 count up, and the eleventh sets
            // the flag and shows the button.
            if(count == 10){
                defaultPrefs.blShowMagicEggs().put(true);
                btnChangeConfig.setVisibility(View.VISIBLE);
                ToastUtils.show(getApplicationContext(), "恭喜你打开潘多拉魔盒");
            }else{
                // Only the very first tap sees lastTime as 0; after that, the gap decides between
                // continuing the count and restarting at 1.
                if (lastTime == 0) {
                    count++;
                } else {
                    if ((System.currentTimeMillis() - lastTime) > 200) {
                        count = 1;
                    } else {
                        count++;
                    }
                }
                lastTime = System.currentTimeMillis();
            }

        }
    }
}
