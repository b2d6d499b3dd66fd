/*
 * Each getInstance_ call creates a new RegionDataService_ with the given context; init_ is empty
 * and nothing is shared between calls.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class RegionDataService_ extends RegionDataService {
    private Context context_;

    private RegionDataService_(Context context) {
        this.context_ = context;
        init_();
    }
    
    public static RegionDataService_ getInstance_(Context context) {
        return new RegionDataService_(context);
    }
    
    private void init_() {
    }
}
