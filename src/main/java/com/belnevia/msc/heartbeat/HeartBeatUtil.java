/*
 * Schedules and cancels a repeating alarm that starts MscService with the heartbeat action,
 * through one lazily created shared instance. Both public methods build an equivalent
 * PendingIntent (same component, same action, request code 0), and that match is what lets
 * stopHeartBeat cancel the alarm that startHeartBeat registered.
 */
package com.belnevia.msc.heartbeat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belnevia.msc.core.MscGuice;

public class HeartBeatUtil {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static HeartBeatUtil heartBeatUtil;//保证单例

    private AlarmManager alarmManager;

    private HeartBeatUtil() {
        MscGuice.getInjector().injectMembers(this);
    }

    public static HeartBeatUtil getInstance() {
        if (heartBeatUtil == null) {
            heartBeatUtil = new HeartBeatUtil();
        }
        return heartBeatUtil;
    }

    /**
     * 启动心跳
     */
    public void startHeartBeat(Context context, int minute) {
        // The AlarmManager comes from whichever Context arrives first and is cached for later
        // calls.
        if (alarmManager == null) {
            alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        //设置周期
        Intent intent = new Intent(context, MscService.class);
        intent.setAction("com.belnevia.msc.action.heartbeat");
        PendingIntent pendingIntent =
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 立即开始，之后每隔 minute 分钟触发一次Service
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The interval is minute times 60000 milliseconds, so 5 gives 300000; the int product
        // overflows for minute above 35791. ELAPSED_REALTIME alarms do not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime,
            minute * 60 * 1000, pendingIntent);
    }

    /**
     * 关闭心跳
     */
    public void stopHeartBeat(Context context) {
        if (alarmManager == null) {
            alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        Intent intent = new Intent(context, MscService.class);
        intent.setAction("com.belnevia.msc.action.heartbeat");
        PendingIntent pendingIntent =
            PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }
}
