/*
 * Checks the heartbeat lifecycle: the first resumed screen schedules a repeating alarm every three
 * minutes, and that alarm starts MscService. The service stops itself after one command, and
 * pausing the screen cancels the alarm. HeartBeatUtil's static instance is cleared first, so this
 * test's screen schedules the alarm.
 */
package com.belnevia.msc.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belnevia.msc.activities.LifeActivity_;
import com.belnevia.msc.heartbeat.HeartBeatUtil;
import com.belnevia.msc.heartbeat.MscService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The heartbeat runs every 3 minutes while a screen of the app is shown. */
public class HeartbeatJobTest extends JobTest {

    @Test
    public void theFirstResumedScreenStartsTheAlarmItsServiceRunsAndLeavingStopsIt() throws Exception {
        java.lang.reflect.Field single = HeartBeatUtil.class.getDeclaredField("heartBeatUtil");
        single.setAccessible(true);
        single.set(null, null); // one per process: drop the one an earlier test's application made
        // The alarm manager's shadow records scheduled alarms, so they can be inspected or seen as
        // gone.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ActivityController<LifeActivity_> screen = Robolectric.buildActivity(LifeActivity_.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 3 × 60 × 1000 is 180000 ms, which is three minutes.
        assertEquals(3 * 60 * 1000, alarm.getIntervalMs());
        Intent beat = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MscService.class.getName(), beat.getComponent().getClassName());
        // This runs one start command with start id 1, the same way the alarm's intent would.
        ServiceController<MscService> service = Robolectric.buildService(MscService.class, beat).create().startCommand(0, 1);
        assertEquals(true, shadowOf(service.get()).isStoppedBySelf());
        screen.pause();
        // Pausing the only screen must cancel the alarm, so none is left scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
