/*
 * Start screen that shows a splash image, loads the app configuration, and then routes to the next
 * screen. onCreate stores the m_sign and outUri extras and sets up statistics, then calls
 * getAppConfig after a 2-second delay. A successful load saves the server's URLs into the
 * api_config preferences and calls launchApp. A failed load falls back to URLs saved earlier.
 * launchApp picks the target from the session state: an existing session, a new guest session, or
 * a cloud login with the m_sign signature. Tapping the splash image when an ad URL is set opens
 * the ad page instead, and blAD keeps the delayed load from also launching the app.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.RegionImageLoadingListener;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.guide.GuideOneActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.app.TApp;
import com.belnevia.msc.openapi.sysnotice.SysNotice;
import com.belnevia.msc.openapi.type.TDeviceType;
import com.belnevia.msc.openapi.type.TSnsType;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TSnsBind;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.widget.activity.CommonActivity;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.io.File;

@EActivity(R.layout.activity_splash)
public class SplashActivity extends CommonActivity {
	
	@Inject
	TSessionService.AsyncIface sessionService;
	
	@Inject
	SysNotice.AsyncIface sysNotice;
	
	@Pref
	DefaultPrefs_ defaultPrefs;
	
	@Bean
	LauncherHandler launcherHandler;
	
	@ViewById(R.id.imageView)
	ImageView imageView;
	
	@App
	MscApplication app;
	
	@Inject
	Session session;
	
	@Bean
	DisplayOption displayOption;
	
	private TApp tApp;

	@Extra
	String outUri;
	
	@Extra
	String versionName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before anything else reads defaultPrefs, so a signature passed in this launch is
		// stored first; an empty extra leaves the stored one unchanged.
		init_msign();

		initMTAConfig(true);
		
		defaultPrefs.outUri().put(outUri);
		
		mHandler = new Handler();
		
		// The 2-second delay keeps the splash visible before the configuration request starts;
		// onDestroy removes this runnable if the activity closes first.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getAppConfig();
			}
		},2000);
	}
	
	private Handler mHandler;
	/**
	 * Set once the ad page is opened; the configuration callbacks check it so that the app is not
	 * launched as well.
	 */
	private boolean blAD = false;
	
	@Click(R.id.imageView)
	void image_view(){
		String strUrl = AppUtils.getPrefConfig(getApplicationContext(), "adUrl");
		if(!StringUtils.isEmpty(strUrl)){
			blAD = true;
			WebBroswerActivity_.intent(this).webUrl(strUrl).blAD(true).start();
			finish();
		}
	}
	@AfterViews
	void afterViews () {
		String strUrl = AppUtils.getPrefConfig(getApplicationContext(), "splashUrl");
		if(!StringUtils.isEmpty(strUrl)){
			// The remote splash image is used only if its file is already in the image loader's
			// disc cache; otherwise the bundled splash drawable is shown and the image is left for
			// saveConfigToPreference to fetch.
			File file = ImageLoader.getInstance().getDiscCache().get(strUrl);
			if (!file.exists()) {
				imageView.setImageResource(R.drawable.splash);
			}else{
				ImageLoader.getInstance().displayImage(strUrl, imageView);
			}
		}else{
			imageView.setImageResource(R.drawable.splash);
		}
	}
	
	void bindView(){
		
	}
	
	private void getAppConfig(){
		sysNotice.getApp(TDeviceType.ANDROID, versionName, "msc", new Callback<TApp>() {

			@Override
			public void onComplete(TApp result) {
				tApp = result;
				saveConfigToPreference();
				app.initApp();
				// The configuration is still saved and the app still initialised after an ad tap;
				// only the navigation is skipped.
				if (!blAD) {
					launchApp();
				}
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				if(!blAD){
				  checkOldConfig();
				}
			}
		});
	}
	
	private void checkOldConfig(){
		SharedPreferences pref = getSharedPreferences("api_config", Context.MODE_PRIVATE);
		String fsUrl = pref.getString("fsUrl", "");
		String webUrl = pref.getString("webUrl", "");
		// When either URL was never saved, nothing is launched and the splash stays on screen.
		if(StringUtils.isEmpty(fsUrl) || StringUtils.isEmpty(webUrl)){
		}else{
			launchApp();
			finish();
		}
	}
	
	private void saveConfigToPreference(){
		
		SharedPreferences pref = getSharedPreferences("api_config", Context.MODE_PRIVATE);
		// fsUrl and webUrl are overwritten on every successful load, and checkOldConfig uses them
		// as the offline fallback.
		pref.edit().putString("fsUrl", (String) tApp.getConfigs().get("fsUrl")).commit();
		pref.edit().putString("webUrl", (String) tApp.getConfigs().get("webUrl")).commit();
		String splashUrl = (String) tApp.getConfigs().get("splashUrl");
		String adUrl = (String) tApp.getConfigs().get("adUrl");
		// The splash and ad images are fetched only when their URL differs from the saved one. For
		// example, the same splashUrl on every start is downloaded once.
		if(!StringUtils.isEmpty(splashUrl) && !pref.getString("splashUrl", "").equals(splashUrl)){
			pref.edit().putString("splashUrl", splashUrl).commit();
			downloadImage(splashUrl);
		}
		if(!StringUtils.isEmpty(adUrl) && !pref.getString("adUrl", "").equals(adUrl)){
			pref.edit().putString("adUrl", adUrl).commit();
			downloadImage(adUrl);
		}else if(StringUtils.isEmpty(adUrl)){
			pref.edit().remove("adUrl").commit();
		}
	}

	private void downloadImage(String StrUrl){
		// The loaded bitmap is not used here; the request only fetches the image, and afterViews
		// later looks the URL up in the disc cache.
		ImageLoader.getInstance().loadImage(StrUrl, new RegionImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}

			@Override
			public void onLoadingRegionComplete(String imageUri, View view,
					Object region) {
				
			}
		});
	}
	
	private void launchApp(){
		
		{
			// tApp is null when launchApp comes from checkOldConfig, so this guide check then has
			// no effect.
			String investResume = tApp != null ? (String) tApp.getConfigs().get("ptPrefs") : null;
			
			if (!StringUtils.isEmpty(investResume)
					&& Integer.valueOf(investResume) == 1
					&& session.isGuest()) {
				SharedPreferences pref = getSharedPreferences("api_config",
						Context.MODE_PRIVATE);
				// A ptPrefs value of 0 in api_config, the default when the key is absent, sends a
				// guest to GuideOneActivity.
				int originFlag = pref.getInt("ptPrefs", 0);
				if (originFlag == 0) {
					GuideOneActivity_.intent(this).start();
					finish();
					return;
				}
			}
		}
		
		if(shoudShowGuide()){
			GuideActivity_.intent(this).start();
			defaultPrefs.versionCode().put(versionName);
			defaultPrefs.blHasBeenShownRating().put(false);
			defaultPrefs.loginDates().remove();
			finish();
		} else {
			String mSign = getIntent().getStringExtra("m_sign");
			// Without a signature the saved token decides. If there is none, a guest session is
			// created; if there is one, users without a mobile number, except guests, must bind a
			// phone first.
			if (TextUtils.isEmpty(mSign)) {
				String sessionString = session.getSavedToken();
				if (TextUtils.isEmpty(sessionString)) {
					int domainCode = defaultPrefs.domainCode().get();
					 createGuestToMain(domainCode);
				} else {
					if(session.isGuest() || !StringUtils.isEmpty(session.getSession().getUser().getMobile())){
						MscLauncherActivity_.intent(this).tApp(tApp).start();
					} else {
						PhoneValidateBindActivity_.intent(this).isFromLogin(true).start();
					}
					finish();
				}
			} else {
				try {

					// With a signature, an existing non-guest session is kept; otherwise the
					// signature is used for a cloud login.
					if (!session.isGuest()
							&& !TextUtils.isEmpty(session.getSavedToken())) {
						if(session.isGuest() || !StringUtils.isEmpty(session.getSession().getUser().getMobile())){
							MscLauncherActivity_.intent(this).tApp(tApp).start();
						} else {
							PhoneValidateBindActivity_.intent(this).isFromLogin(true).start();
						}
						finish();
					} else {
						cloudLogin(mSign);
					}

				} catch (Exception e) {
					// Any exception on the signature path, for example while reading the session's
					// user, still opens the launcher.
					MscLauncherActivity_.intent(this).tApp(tApp).start();
					finish();
				}
			}

		}
	}
	
	
	private void cloudLogin(final String msign) {
		DialogUtil.showProgressDialog(SplashActivity.this);
		TSnsBind tSnsBind = new TSnsBind();
		tSnsBind.setType(TSnsType.CLOUD);
		tSnsBind.setSignature(msign);
		// The session is bound before the launcher starts. On error only the dialog is hidden and
		// the splash stays open.
		sessionService.snsLogin(tSnsBind, new Callback<TSession>() {

			@Override
			public void onComplete(TSession tSession) {
				session.bind(tSession);
				MscLauncherActivity_.intent(SplashActivity.this).tApp(tApp).start();
				DialogUtil.hideProgressDialog();
				finish();
			}

			@Override
			public void onError(Exception ex) {
				super.onError(ex);
				DialogUtil.hideProgressDialog();
			}
			
		});
	}

	private void init_msign() {
		String msign = getIntent().getStringExtra("m_sign");
		if (!TextUtils.isEmpty(msign)) {
			defaultPrefs.mSign().put(msign);
		}
	}

	private void createGuestToMain(int domainCode) {
		
		DialogUtil.showProgressDialog(SplashActivity.this);
		// The guest session is requested with this device's ID and the stored domain code; as in
		// cloudLogin, a failure leaves the user on the splash.
		sessionService.guest(CommonUtil.getDeviceID(getApplicationContext()), domainCode, new Callback<TSession>() {

			@Override
			public void onComplete(TSession tSession) {
				session.bind(tSession);
				MscLauncherActivity_.intent(SplashActivity.this).tApp(tApp).start();
				DialogUtil.hideProgressDialog();
				finish();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				DialogUtil.hideProgressDialog();
			}
			
		});
	}

	
	protected void onResume() {
		super.onResume();
		// StatService.onResume and onPause are paired so the statistics library can time this
		// screen.
		StatService.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the pending getAppConfig runnable. For example, if the user taps the ad within 2
		// seconds and this activity finishes, the configuration request is never started.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private boolean shoudShowGuide(){
		return false;
	}
	
	private void initMTAConfig(boolean isDebugMode){
		// Sets the install channel from CommonUtil.getChannel before any statistics are reported.
		StatConfig.setInstallChannel(CommonUtil.getChannel(SplashActivity.this.getApplicationContext()));
        if(isDebugMode) {
            StatConfig.setDebugEnable(true);
        } else {
        	StatConfig.setDebugEnable(false);
        	StatConfig.setAutoExceptionCaught(true);
        	StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        }
	}
	
}
