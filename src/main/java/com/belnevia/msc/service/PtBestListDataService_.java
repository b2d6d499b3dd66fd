/*
 * Each getInstance_ call returns a fresh PtBestListDataService_ storing the given context; init_
 * is empty, so nothing else is prepared.
 */
package com.belnevia.msc.service;

import android.content.Context;

@SuppressWarnings("all")
public final class PtBestListDataService_ extends PtBestListDataService {
    private Context context_;

    private PtBestListDataService_(Context context) {
        this.context_ = context;
        init_();
    }
    
    public static PtBestListDataService_ getInstance_(Context context) {
        return new PtBestListDataService_(context);
    }
    
    private void init_() {
    }
}
