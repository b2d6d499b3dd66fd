/*
 * Entry screen for URI navigation. It hands the uri string extra, or else the intent's data URI,
 * to the launcher handler. When a preference records the process as killed, it routes the URI
 * through the splash screen instead, and in every case it then closes itself.
 */
package com.belnevia.msc.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Uri跳转界面
 */
@EActivity(R.layout.activity_uri)
public class UriActivity extends Activity {

	@Bean
	LauncherHandler launcherHandler;
	@Pref
	DefaultPrefs_ prefs;
	@Extra
	String uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//有外部Intent启动处理
		if (uri != null) {
			launcherHandler.start(this, uri);
		} else {
			//网络协议跳转处理
			Uri uri = getIntent().getData();
			// This local uri shadows the extra field, which is null on this branch.
			Log.v("ddd", "uri:" + uri);
			//进程被Kill，重新启动进程
			if (prefs.isKilled().get()) {
				
				SplashActivity_
					.intent(this)
					.outUri(uri.toString())
					.start();
			} else {
				launcherHandler.start(this, uri);
			}
		}
		
		finish();
	}
}
