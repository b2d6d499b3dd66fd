/*
 * Keeps a single BitmapProcessorImp for the process in a static field. It is created lazily on the
 * first getInstance_ call and built from the application context rather than the caller's context.
 */
package com.belnevia.msc.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BitmapProcessorImp_ extends BitmapProcessorImp {

    private static BitmapProcessorImp_ instance_;
    private Context context_;

    private BitmapProcessorImp_(Context context) {
        context_ = context;
    }

    /**
     * One instance per process, holding the application context.
     */
    public static BitmapProcessorImp_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is replaced by null while the instance is built,
            // and restored afterwards. This keeps init_ from registering with whatever notifier is
            // active at that moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BitmapProcessorImp_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
