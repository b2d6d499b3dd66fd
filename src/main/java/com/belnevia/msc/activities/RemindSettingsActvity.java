/*
 * Loads the user's reminder settings from TUserConfService, shows them on six switches and copies
 * them into SettingPrefs_, then sends each switch change back to the service. updateConfig runs
 * once the views are bound and again whenever a connectivity broadcast reports a connected
 * network. Its result is kept in remindConf, which bind edits in place and sends with
 * updateRemind. Listeners are detached around every programmatic setChecked, so loading or
 * reverting a value does not re-enter onCheckedChanged and send another request.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.CompoundButton;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.openapi.user.TRemindConf;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.SettingPrefs_;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;

public class RemindSettingsActvity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	
	@Inject
	TUserConfService.AsyncIface userConfService;
	
	@Pref
	SettingPrefs_ prefs;
	
	@Pref
	DefaultPrefs_ defaultPrefs;
	
	@ViewById(R.id.remind_comment)
	CompoundButton remindComment;
	
	@ViewById(R.id.remind_at)
	CompoundButton remindAt;
	
	@ViewById(R.id.remind_msg)
	CompoundButton remindMsg;
	
	@ViewById(R.id.remind_conv)
	CompoundButton remindConv;
	
	@ViewById(R.id.remind_sound)
	CompoundButton remindSound;
	
	@ViewById(R.id.remind_vibrate)
	CompoundButton remindVibrate;
	
	/**
	 * Last configuration received from the service, shared by every switch. It stays null until a
	 * load succeeds, and bind refuses all changes while it is null.
	 */
	private TRemindConf remindConf;
	
	@Inject
	Session session;
	
	/**
	 * Created with the activity, so the delayed revert in bind is posted to the thread that
	 * creates it.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Listens for connectivity changes so that a failed first load can be retried once the
		// network comes back; unregistered in onDestroy.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver,intentFilter);
	}
	
	private BroadcastReceiver receiver =new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// Disconnected or absent networks are ignored, so only a connected network triggers a
			// reload and its progress indicator.
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				updateConfig();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	@AfterViews
	void initViews() {
		// The first load happens only after the views are bound, because onComplete writes to the
		// switch fields.
		updateConfig();
	}
	
	private void updateConfig() {
		ProgressUtils.showProgress(this);
		userConfService.getRemindConf(new Callback<TRemindConf>() {

			@Override
			public void onComplete(TRemindConf result) {
				remindConf = result;
				
				// The switches are detached before setChecked; otherwise each loaded value would
				// call bind and send the same setting straight back to the server.
				remindComment.setOnCheckedChangeListener(null);
				remindAt.setOnCheckedChangeListener(null);
				remindMsg.setOnCheckedChangeListener(null);
				remindConv.setOnCheckedChangeListener(null);
				remindSound.setOnCheckedChangeListener(null);
				remindVibrate.setOnCheckedChangeListener(null);
				
				remindComment.setChecked(result.isComment());
				remindAt.setChecked(result.isAtMe());
				remindMsg.setChecked(result.isMsg());
				remindConv.setChecked(result.isConv());
				remindSound.setChecked(result.isSound());
				remindVibrate.setChecked(result.isVibrate());
				
				prefs.isCommentRemind().put(result.isComment());
				prefs.isAtRemind().put(result.isAtMe());
				prefs.isMsgRemind().put(result.isMsg());
				prefs.isConvRemind().put(result.isConv());
				prefs.isSound().put(result.isSound());
				prefs.isVibrate().put(result.isVibrate());
				// Quiet hours are stored only when the server sends a night pair, with its key as
				// the start and its value as the end. Otherwise the quiet times already in prefs
				// are kept.
				if(result.getNight() != null){
					prefs.quietStartTime().put(result.getNight().getKey());
					prefs.quietEndTime().put(result.getNight().getValue());
				}
				
				remindComment.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindAt.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindMsg.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindConv.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindSound.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindVibrate.setOnCheckedChangeListener(RemindSettingsActvity.this);
				
				ProgressUtils.hideProgress();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				
				// On a failed load remindConf keeps its previous value, which is null if no load
				// has succeeded, so later toggles go to the failure branch in bind.
				remindComment.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindAt.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindMsg.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindConv.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindSound.setOnCheckedChangeListener(RemindSettingsActvity.this);
				remindVibrate.setOnCheckedChangeListener(RemindSettingsActvity.this);
				
				ProgressUtils.hideProgress();
			}
			
		});
	}
	
	@Override
	protected void initTitleBar(TitleBar actionBar) {
		super.initTitleBar(actionBar);
		actionBar.setMode(3);
		actionBar.setTitleName(R.string.setting_remind);
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		bind(buttonView, isChecked);
	}
	
	private void bind(final CompoundButton buttonView, final boolean isChecked) {
		// No configuration has been loaded yet, so the change cannot be sent. After 200 ms the
		// switch is flipped back with its listener detached, so the revert does not call bind
		// again, and a failure toast is shown.
		if(remindConf == null){
			Log.e("Msc","no remind conf!");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					buttonView.setOnCheckedChangeListener(RemindSettingsActvity.this);
					ToastUtils.show(RemindSettingsActvity.this, R.string.remind_failed);
				}
			}, 200);
			return;
		}
		
		// The listener stays off until updateRemind answers. This keeps the revert in onError from
		// looping back into bind, but it also means further taps on this switch during the request
		// are not sent.
		buttonView.setOnCheckedChangeListener(null);
		
		// Same object as remindConf, not a copy, so the flag set below changes the shared
		// configuration at once and onError must undo it on that object.
		final TRemindConf remindConfig = remindConf; 
		
		BooleanPrefField field = null;
		if(buttonView == remindComment){
			remindConfig.setComment(isChecked);
			field = prefs.isCommentRemind();
		}else if(buttonView == remindAt){
			remindConfig.setAtMe(isChecked);
			field = prefs.isAtRemind();
		}else if(buttonView == remindMsg){
			remindConfig.setMsg(isChecked);
			field = prefs.isMsgRemind();
		}else if(buttonView == remindConv){
			remindConfig.setConv(isChecked);
			field = prefs.isConvRemind();
		}else if(buttonView == remindSound){
			remindConfig.setSound(isChecked);
			field = prefs.isSound();
		}else if(buttonView == remindVibrate){
			remindConfig.setVibrate(isChecked);
			field = prefs.isVibrate();
		}
		
		// Stays null if the button matches none of the six switches; the pref write below is then
		// skipped.
		final BooleanPrefField savedField = field;
		userConfService.updateRemind(remindConfig, new Callback<TRemindConf>() {

			@Override
			public void onComplete(TRemindConf result) {
				if(result != null){
					// A successful update re-registers the installation with the channels the
					// server returns, or with null channels when the result is null; the user id
					// is turned into a string by concatenation.
					CommonUtil.initAVInstallation(session.getUserId()+"", "msc", result.getChannels(), defaultPrefs.domainCode().get());
				}
				else{
					CommonUtil.initAVInstallation(session.getUserId()+"", "msc", null, defaultPrefs.domainCode().get());
				}
				
				buttonView.setOnCheckedChangeListener(RemindSettingsActvity.this);
				if(savedField != null){
					// The local pref changes only after the server has accepted the new value.
					savedField.put(isChecked);
				}
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				// Rolls the shared configuration and the switch back to their state before the
				// tap, so both keep matching what the server holds.
				if(buttonView == remindComment) remindConfig.setComment(!isChecked);
				else if(buttonView == remindAt) remindConfig.setAtMe(!isChecked);
				else if(buttonView == remindMsg) remindConfig.setMsg(!isChecked);
				else if(buttonView == remindConv) remindConfig.setConv(!isChecked);
				else if(buttonView == remindSound) remindConfig.setSound(!isChecked);
				else if(buttonView == remindVibrate) remindConfig.setVibrate(!isChecked);
				buttonView.setChecked(!isChecked);
				buttonView.setOnCheckedChangeListener(RemindSettingsActvity.this);
			}
			
		});
	}

}
