package com.belnevia.msc.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.SplashActivity_;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.core.util.LogUtil;
import com.belnevia.msc.groupchat.ConversationStats;
import com.belnevia.msc.utils.DataParsingAdapter;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class MscPushReceiver extends BroadcastReceiver {
    @Inject
    Session session;
    private Vibrator vibrator;
    private NotificationManager notificationManager;
    private SharedPreferences prefs;
    private SharedPreferences userPrefs;
    private SharedPreferences settingPrefs;

    /**
     * These files are the ones the generated prefs classes use, opened by the same names.
     */
    public MscPushReceiver() {
        MscGuice.getInjector().injectMembers(this);
        vibrator = (Vibrator) MscApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        notificationManager = (NotificationManager) MscApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        prefs = MscApplication.getInstance().getSharedPreferences("DefaultPrefs", Context.MODE_PRIVATE);
        userPrefs = MscApplication.getInstance().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        settingPrefs = MscApplication.getInstance().getSharedPreferences("SettingPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("m")) {
            if (intent.getExtras() != null && !StringUtils.isEmpty(intent.getExtras().getString("com.avos.avoscloud.Data"))) {
                PushMsgBean pushMsgBean = DataParsingAdapter.obtainPushMsg(intent.getExtras().getString("com.avos.avoscloud.Data"));
                String app = pushMsgBean.getApp();
                // Only messages whose app is "c" (any case) or empty are handled; all others are
                // dropped.
                if("c".equalsIgnoreCase(app) || StringUtils.isEmpty(app)){
                	handlePush(context, pushMsgBean);
                }
            }
        }
    }

    private void handlePush(Context context, PushMsgBean pushMsgBean) {
    	if(pushMsgBean.getP() != null && pushMsgBean.getP().getR() != null) {
    	    LogUtil.d("xk", pushMsgBean.getP().getR());
    	} else {
    	    LogUtil.d("xk", "R is null");
    	}
        boolean blShowNotification = false;
        // Service 7 only sets red-point flags and never shows a notification.
        if (pushMsgBean.getService() == 7) {
            String biz_redpoint = pushMsgBean.getP().getR();
            if (biz_redpoint != null && !biz_redpoint.isEmpty()) {
                if ("msg".equals(biz_redpoint)) {
                    prefs.edit().putBoolean("hasUnread", true).apply();
                } else if (biz_redpoint.startsWith("board")) {
                    prefs.edit().putBoolean("hasBoardUnread", true).apply();
                    writeRedPoints("boards", pushMsgBean);
                } else if (biz_redpoint.startsWith("my")) {
                    userPrefs.edit().putBoolean("hasMyUnread", true).apply();
                    writeRedPoints("my", pushMsgBean);
                }
            }
        } else {
            // Service 3 is tested before the "< 8" branch, so it sets fan tips instead of
            // hasUnread. Every service except 7 shows a notification, including values above 8.
            if (pushMsgBean.getService() == 3) {
                userPrefs.edit().putInt("homeFansTip", 1).apply();
                userPrefs.edit().putInt("mainFansTip", 1).apply();
                userPrefs.edit().putBoolean("hasMyUnread", true).apply();
            } else if (pushMsgBean.getService() < 8) {
                prefs.edit().putBoolean("hasUnread", true).apply();
            } else if (pushMsgBean.getService() == 8) {
                // Stats are kept per user and conversation, in a file named by the user id
                // followed by getC().
                ConversationStats stats = AppUtils.readObjectFromFile(context, session.getUserId() +
                        pushMsgBean.getP().getC(), ConversationStats.class);
                if (stats == null) {
                    stats = new ConversationStats();
                }
                // lastAt holds getT() wrapped in square brackets.
                stats.setLastAt("[" + pushMsgBean.getP().getT() + "]");
                AppUtils.saveObjectToFile(context, stats, session.getUserId() +
                        pushMsgBean.getP().getC());
                EventBus.getDefault().post("com.belnevia.msc.refreshGroupList");

            }
            blShowNotification = true;
        }

        // In the foreground the message goes to the running UI by local broadcast; no
        // notification, sound or vibration happens.
        if (MscApplication.getInstance().isAppForeground()) {
            Intent localIntent = new Intent("com.belnevia.msc.action.push");
            localIntent.putExtra("message", pushMsgBean);
            LocalBroadcastManager.getInstance(MscApplication.getInstance()).sendBroadcast(localIntent);
        } else {
            if (blShowNotification) {
                // Quiet hours mute only sound and vibration; the notification is still posted.
                if (shouldRemind()) {
                    if (settingPrefs.getBoolean("isSound", true)) {
                        MscApplication.getInstance().playSound(R.raw.modern_story);
                    }

                    if (settingPrefs.getBoolean("isVibrate", true)) {
                        vibrator.vibrate(300);
                    }
                }
                Intent i;
                if (prefs.getBoolean("isKilled", true)) {
                    i = SplashActivity_.intent(MscApplication.getInstance()).outUri(pushMsgBean.getUrl()).get();
                } else {
                    i = UriActivity_.intent(MscApplication.getInstance()).uri(pushMsgBean.getUrl()).get();
                }
                showNotification(context, pushMsgBean, i);
            }
        }
    }

    /**
     * Returns true outside the quiet period; empty stored times are passed on unchanged.
     */
    private boolean shouldRemind() {
        String start = settingPrefs.getString("quietStartTime", "");
        String end = settingPrefs.getString("quietEndTime", "");

        return !TimeUtility.isQuiteTime(start, end);
    }

    /**
     * Adds the "/"-separated segments of r after its first "/" to the set named biz. For example,
     * "board/12/34" gives start 6 and segments ["12","34"], and both are added. "my/5" adds "5".
     * With no "/", start is -1 + 1 = 0 and the whole string is split.
     */
    private void writeRedPoints(String biz, PushMsgBean pushMsgBean) {
        Set<String> boards = userPrefs.getStringSet(biz, null);
        if (boards == null) {
            boards = new HashSet<String>();
        }

        String board_str = pushMsgBean.getP().getR();
        String[] board_str_array;
        int start = board_str.indexOf("/") + 1;
        board_str_array = board_str.substring(start).split("/");
        if(biz.equals("boards")) {
        	if (board_str_array != null && board_str_array.length > 1) {
        		boards.add(board_str_array[0]);
        		boards.add(board_str_array[1]);
        	}
        }else if(biz.equals("my")) {
        	if (board_str_array != null && board_str_array.length > 0) {
        		boards.add(board_str_array[0]);
        	}
        }
        userPrefs.edit().putStringSet(biz, boards).apply();
    }

    private void showNotification(Context context, PushMsgBean pushBean, Intent intent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MscApplication.getInstance());
        builder.setSmallIcon(R.drawable.ic_msc_status_bar_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_msc_status_launcher));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setTicker("新的同学帮帮提醒");
        builder.setContentTitle("同学帮帮");
        builder.setContentText(pushBean.getAlert());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, whose extras are
        // replaced by the latest URI.
        PendingIntent conteIntent = PendingIntent.getActivity(
                MscApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(conteIntent);
        Notification notification = builder.build();
        // The fixed id 1 makes each new notification replace the previous one.
        notificationManager.notify(1, notification);
    }
}
