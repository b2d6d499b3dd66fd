/*
 * Supplies one shared MainListDataService_ bound to the application context, filling blankHeight
 * from a dimension resource when the instance is first created.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainListDataService_ extends MainListDataService {
    private Context context_;
    private static MainListDataService_ instance_;

    private MainListDataService_(Context context) {
        context_ = context;
    }

    public static MainListDataService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the instance is built and initialised, then the
            // previous one is restored, so that setup runs with no active notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context instead of the caller's keeps this long-lived
            // instance from keeping an Activity alive.
            instance_ = new MainListDataService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // getDimension returns the value already converted to pixels, as a float.
        blankHeight = context_.getResources().getDimension(R.dimen.blankHeight);
    }
}
