/*
 * Keeps one UserUtil for the whole process: getInstance_ builds it on the first call and returns
 * that same object afterwards, ignoring the context given on later calls.
 */
package com.belnevia.msc.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserUtil_ extends UserUtil {

    private static UserUtil_ instance_;
    private Context context_;

    private UserUtil_(Context context) {
        context_ = context;
    }

    /**
     * One instance per process, holding the application context.
     */
    public static UserUtil_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the object is built and init_ runs; the previous one is
            // put back afterwards, so building it leaves other views' listener wiring as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept rather than the caller's, so the long-lived instance
            // holds no Activity.
            instance_ = new UserUtil_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
