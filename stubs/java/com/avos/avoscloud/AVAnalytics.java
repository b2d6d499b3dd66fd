// Stand-in for LeanCloud's AVAnalytics: analytics is not available here, so nothing is recorded or sent.
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class AVAnalytics {

    public static void setAppChannel(String channel) {
    }

    public static void enableCrashReport(Context context, boolean enable) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
