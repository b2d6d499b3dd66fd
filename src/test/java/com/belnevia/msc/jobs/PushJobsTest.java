package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belnevia.msc.activities.MovementListActivity_;
import com.belnevia.msc.push.MscPushReceiver;

import org.junit.Test;

/** JOBS.md job 72: a push in the background. */
public class PushJobsTest extends JobTest {

    @Test
    public void aPushSetsItsUnreadFlagAndItsNotificationOpensTheLink() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("{\"service\":7,\"p\":{\"r\":\"msg\"}}");
        assertTrue(prefs("DefaultPrefs").getBoolean("hasUnread", false));
        assertNull(shadowOf(notifications).getNotification(1));
        prefs("DefaultPrefs").edit().putBoolean("isKilled", false).commit();
        push("{\"alert\":\"新活动\",\"url\":\"msc://activity\",\"app\":\"c\",\"service\":1}");
        Notification shown = shadowOf(notifications).getNotification(1);
        assertEquals("新活动", shadowOf(shown).getContentText());
        assertEquals(300, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        start(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(MovementListActivity_.class, next().getClass());
    }

    private void push(String data) {
        new MscPushReceiver().onReceive(app, new Intent("m").putExtra("com.avos.avoscloud.Data", data));
    }
}
