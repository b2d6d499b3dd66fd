/*
 * Keeps one Visitor for the whole process, created on the first getInstance_ call and returned
 * unchanged afterwards; the context passed on later calls is ignored.
 */
package com.belnevia.msc.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Visitor_ extends Visitor {

    private static Visitor_ instance_;
    private Context context_;

    private Visitor_(Context context) {
        context_ = context;
    }

    /**
     * One instance per process, holding the application context.
     */
    public static Visitor_ getInstance_(Context context) {
        if (instance_ == null) {
            // No notifier is current while the object is built and init_ runs; the previous one is
            // restored afterwards, leaving other views' listener wiring untouched.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new Visitor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }
}
