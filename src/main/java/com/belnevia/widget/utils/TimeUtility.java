package com.belnevia.widget.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtility {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static String formatTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * List time relative to now: under a minute (or in the future) "刚刚", under an hour "N分钟前",
     * earlier today "N小时前", yesterday "昨天 HH:mm", this year "MM-dd HH:mm", else "yyyy-MM-dd".
     */
    public static String getListTime(long time) {
        return getListTime(time, System.currentTimeMillis());
    }

    static String getListTime(long time, long now) {
        long diff = now - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar then = calendar(time);
        Calendar today = calendar(now);
        if (isSameDay(then, today)) {
            return diff / HOUR + "小时前";
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(then, today)) {
            return formatTime(time, "昨天 HH:mm");
        }
        if (then.get(Calendar.YEAR) == calendar(now).get(Calendar.YEAR)) {
            return formatTime(time, "MM-dd HH:mm");
        }
        return formatTime(time, "yyyy-MM-dd");
    }

    /**
     * An event's period: "yyyy.MM.dd HH:mm-HH:mm" within one day, else "yyyy.MM.dd HH:mm-MM.dd HH:mm"
     * within one year, else both ends in full.
     */
    public static String getActivityTimePeriod(long start, long end) {
        String from = formatTime(start, "yyyy.MM.dd HH:mm");
        Calendar s = calendar(start);
        Calendar e = calendar(end);
        if (isSameDay(s, e)) {
            return from + "-" + formatTime(end, "HH:mm");
        }
        if (s.get(Calendar.YEAR) == e.get(Calendar.YEAR)) {
            return from + "-" + formatTime(end, "MM.dd HH:mm");
        }
        return from + "-" + formatTime(end, "yyyy.MM.dd HH:mm");
    }

    /** Whether the time falls on today's date. */
    public static boolean isSameDay(long time) {
        return isSameDay(calendar(time), Calendar.getInstance());
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether the time falls in the current year. */
    public static boolean isSameYear(long time) {
        return calendar(time).get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Whether now lies in the quiet period from start to end, both "HH:mm" (or "H"). A period whose
     * end is not after its start runs across midnight ("22:00" to "07:00"). An empty or unreadable
     * time means there is no quiet period.
     */
    public static boolean isQuiteTime(String start, String end) {
        Calendar now = Calendar.getInstance();
        return isQuiteTime(start, end, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE));
    }

    static boolean isQuiteTime(String start, String end, int nowMinutes) {
        int from = minutes(start);
        int to = minutes(end);
        if (from < 0 || to < 0 || from == to) {
            return false;
        }
        if (from < to) {
            return nowMinutes >= from && nowMinutes < to;
        }
        return nowMinutes >= from || nowMinutes < to;
    }

    private static int minutes(String hhmm) {
        if (hhmm == null || hhmm.trim().isEmpty()) {
            return -1;
        }
        String[] parts = hhmm.trim().split(":");
        try {
            int h = Integer.parseInt(parts[0]);
            int m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return h >= 0 && h < 24 && m >= 0 && m < 60 ? h * 60 + m : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c;
    }
}
