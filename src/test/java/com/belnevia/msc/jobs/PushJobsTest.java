/*
 * Feeds push payloads straight into MscPushReceiver and checks the effects: the hasUnread and
 * isKilled preferences, a stored ConversationStats file, the notification with id 1, the vibrator
 * and the activity a notification or banner opens. The first test signs in and moves the quiet
 * hours off the current hour, so a background push vibrates and its notification carries the link.
 * The second test makes the launcher the top task, so a push shows a NoticeView banner and posts
 * no notification. It then empties the task list, sets isKilled and puts the current hour inside
 * quiet hours. signIn, until, prefs, start, next and run are inherited helpers.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.MovementListActivity_;
import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.activities.SplashActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.groupchat.ConversationStats;
import com.belnevia.msc.push.MscPushReceiver;
import com.belnevia.widget.views.NoticeView;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

/** A push in the foreground (banner) and in the background (notification). */
public class PushJobsTest extends JobTest {

    @Test
    public void aPushSetsItsUnreadFlagAndItsNotificationOpensTheLinkOrTheGroup() throws Exception {
        signIn("13800000003");
        // The sign-in stores the account's quiet hours; these are moved off the current hour.
        until(() -> !prefs("SettingPrefs").getString("quietStartTime", "").isEmpty());
        // Worked example: at hour 23 the start is (23 + 2) % 24 = 1 and the end is 2, written
        // "1:00" and "2:00" without zero padding. The modulo keeps both hours within 0–23.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs("SettingPrefs").edit().putString("quietStartTime", (hour + 2) % 24 + ":00").putString("quietEndTime", (hour + 3) % 24 + ":00").commit();
        // The ConversationStats file read below is named by this id followed by the conversation
        // id, so me + "5" is the file for conversation 5.
        long me = MscGuice.getInjector().getInstance(Session.class).getUserId();
        // A service 7 payload has no alert, and the test expects only the unread flag to be set,
        // with no notification posted.
        push("{\"service\":7,\"p\":{\"r\":\"msg\"}}");
        assertTrue(prefs("DefaultPrefs").getBoolean("hasUnread", false));
        assertNull(notification());
        // With isKilled false the notification's saved intent carries the link under "uri". The
        // second test sets isKilled to true and sees the intent aimed at SplashActivity_ instead.
        prefs("DefaultPrefs").edit().putBoolean("isKilled", false).commit();
        push("{\"alert\":\"李北：明天见\",\"url\":\"msc://conversations/5\",\"service\":8,\"p\":{\"c\":\"5\",\"t\":\"李北\"}}");
        // The group message names its conversation in p.c and its sender in p.t; the sender is
        // stored in brackets as the conversation's last-at text.
        assertEquals("[李北]", AppUtils.readObjectFromFile(app, me + "5", ConversationStats.class).getLastAt());
        // Every lookup uses notification id 1, so each push replaces the one before and only the
        // latest is checked.
        assertEquals("msc://conversations/5", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("uri"));
        push("{\"alert\":\"新活动\",\"url\":\"msc://activity\",\"app\":\"c\",\"service\":1}");
        assertEquals("新活动", shadowOf(notification()).getContentText());
        // Vibration is expected here because the quiet hours were moved two hours ahead.
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        start(shadowOf(notification().contentIntent).getSavedIntent());
        assertEquals(MovementListActivity_.class, next().getClass());
    }

    @Test
    public void inTheForegroundABannerShowsForFourSecondsAndInQuietHoursAfterAKillASilentNotificationOpensTheSplash() throws Exception {
        Activity screen = start(MscLauncherActivity_.intent(app).get());
        // Drains the activities the launcher starts on its own, so that next() later returns only
        // what the banner click opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        // Reporting the launcher as the top task makes the push show as a banner rather than as a
        // notification.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = screen.getComponentName();
        ActivityManager tasks = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(tasks).setTasks(Collections.singletonList(top));
        push("{\"alert\":\"新活动\",\"url\":\"msc://activity\",\"service\":1}");
        run(200);
        PopupWindow banner = NoticeView.getInstance(app).getPopupWindow();
        assertTrue(banner.isShowing() && notification() == null);
        assertEquals("新活动", ((TextView) banner.getContentView().findViewById(R.id.notice_text)).getText().toString());
        // This is a real sleep, not scheduler time: 4.1 s passes the banner's four seconds with
        // some margin before it is checked as hidden.
        Thread.sleep(4100);
        run(100);
        assertFalse(banner.isShowing());
        push("{\"alert\":\"新活动\",\"url\":\"msc://activity\",\"service\":1}");
        run(200);
        banner.getContentView().findViewById(R.id.notice_layout).performClick();
        assertEquals(MovementListActivity_.class, next().getClass());

        // An empty task list makes the app count as background again for the last push.
        shadowOf(tasks).setTasks(Collections.emptyList());
        prefs("DefaultPrefs").edit().putBoolean("isKilled", true).commit();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Worked example: at hour 23 the quiet hours run from "23:00" to "0:00", which covers the
        // current hour.
        prefs("SettingPrefs").edit().putString("quietStartTime", hour + ":00").putString("quietEndTime", (hour + 1) % 24 + ":00").commit();
        push("{\"alert\":\"新活动\",\"url\":\"msc://activity\",\"service\":1}");
        // Zero milliseconds means this push caused no vibration during quiet hours.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(SplashActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("msc://activity", open.getStringExtra("outUri"));
    }

    /**
     * Calls onReceive on a new receiver directly, so no broadcast registration is involved; the
     * payload travels in the com.avos.avoscloud.Data extra.
     */
    private void push(String data) {
        new MscPushReceiver().onReceive(app, new Intent("m").putExtra("com.avos.avoscloud.Data", data));
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }
}
