package com.belnevia.msc.core.util;

import android.util.Log;

/** The app's log; debug and verbose lines only while logging is on. */
public final class LogUtil {

    public static boolean enabled = true;

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
