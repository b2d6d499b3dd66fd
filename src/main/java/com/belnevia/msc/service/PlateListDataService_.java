/*
 * Holds one lazily created PlateListDataService_ per process, built on the application context so
 * the shared object does not keep the caller's own context.
 */
package com.belnevia.msc.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class PlateListDataService_ extends PlateListDataService {
    private Context context_;
    private static PlateListDataService_ instance_;
    
    private PlateListDataService_(Context context) {
        this.context_ = context;
    }
    
    public static PlateListDataService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is swapped for null while the instance is built
            // and init_ runs, then the previous one is restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PlateListDataService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }
    
    private void init_() {
    }

}
