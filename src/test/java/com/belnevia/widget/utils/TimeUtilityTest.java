/*
 * Checks TimeUtility formatting with patterns, activity periods, relative list times measured
 * against a given now, quiet periods given as "HH:mm" and minutes of the day, and the same-day and
 * same-year checks.
 */
package com.belnevia.widget.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class TimeUtilityTest {

    /**
     * Local time with a 1-based month; clear zeroes the seconds and milliseconds, so the results
     * are exact.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void formatsAndPeriods() {
        long t = at(2015, 3, 7, 9, 5);
        assertEquals("2015.03.07 09:05", TimeUtility.formatTime(t, "yyyy.MM.dd HH:mm"));
        assertEquals("03.07", TimeUtility.formatTime(t, "MM.dd"));
        assertEquals("2015-03", TimeUtility.formatTime(t, "yyyy-MM"));
        // An end on the same day shows only its time; an end on another day adds "MM.dd".
        assertEquals("2015.03.07 09:05-18:00", TimeUtility.getActivityTimePeriod(t, at(2015, 3, 7, 18, 0)));
        assertEquals("2015.03.07 09:05-03.09 18:00", TimeUtility.getActivityTimePeriod(t, at(2015, 3, 9, 18, 0)));
    }

    @Test
    public void listTimeIsRelativeToNow() {
        long now = at(2015, 3, 7, 15, 0);
        // Under a minute gives "刚刚". Within the hour it is whole minutes, then whole hours: 3.5
        // hours gives 3.
        assertEquals("刚刚", TimeUtility.getListTime(now - 30 * 1000L, now));
        assertEquals("5分钟前", TimeUtility.getListTime(at(2015, 3, 7, 14, 55), now));
        assertEquals("3小时前", TimeUtility.getListTime(at(2015, 3, 7, 11, 30), now));
        // The day before shows "昨天" and the time; earlier days of the same year show "MM-dd
        // HH:mm", and an earlier year shows the full date.
        assertEquals("昨天 23:10", TimeUtility.getListTime(at(2015, 3, 6, 23, 10), now));
        assertEquals("01-02 08:00", TimeUtility.getListTime(at(2015, 1, 2, 8, 0), now));
        assertEquals("2014-12-31", TimeUtility.getListTime(at(2014, 12, 31, 8, 0), now));
        assertEquals("2014-06-01", TimeUtility.getListTime(at(2014, 6, 1, 8, 0), at(2015, 1, 1, 12, 0)));
    }

    @Test
    public void quietPeriodMayCrossMidnight() {
        // The period wraps past midnight when the start is after the end, with times as minutes of
        // the day: 23:00 and 06:59 fall inside, while 07:00, the end, is outside.
        assertTrue(TimeUtility.isQuiteTime("22:00", "07:00", 23 * 60));
        assertTrue(TimeUtility.isQuiteTime("22:00", "07:00", 6 * 60 + 59));
        assertFalse(TimeUtility.isQuiteTime("22:00", "07:00", 7 * 60));
        assertTrue(TimeUtility.isQuiteTime("13:00", "14:30", 14 * 60));
        assertFalse(TimeUtility.isQuiteTime("13:00", "14:30", 15 * 60));
        // Empty times never make a quiet period.
        assertFalse(TimeUtility.isQuiteTime("", "", 23 * 60));
        assertTrue(TimeUtility.isSameDay(System.currentTimeMillis()));
        assertFalse(TimeUtility.isSameYear(at(1999, 1, 1, 0, 0)));
    }
}
