/*
 * Hands out one DBHelper_ per process, made on first call with the application context, so no
 * activity is kept alive by it.
 */
package com.belnevia.msc.persistence.helper;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DBHelper_ extends DBHelper {

    private static DBHelper_ instance_;
    private Context context_;

    private DBHelper_(Context context) {
        context_ = context;
    }

    /**
     * One instance per process, holding the application context.
     */
    public static DBHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared during construction so init_ registers
            // nothing with an activity mid-onCreate, then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DBHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
