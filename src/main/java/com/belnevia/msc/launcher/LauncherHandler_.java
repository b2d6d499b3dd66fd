/*
 * Keeps one LauncherHandler per process, built lazily on the application context so no activity is
 * retained. Creating it parses the launcher XML, and init_ then supplies the visitor used for auth
 * checks.
 */
package com.belnevia.msc.launcher;

import android.content.Context;

import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LauncherHandler_ extends LauncherHandler {

    private static LauncherHandler_ instance_;
    private Context context_;

    private LauncherHandler_(Context context) {
        context_ = context;
    }

    public static LauncherHandler_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LauncherHandler_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        visitor = Visitor_.getInstance_(context_);
    }

}
