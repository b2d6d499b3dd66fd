/*
 * Each getInstance_ call creates a new PtBestGalleryService_ holding the given context; no
 * instance is shared and init_ does nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class PtBestGalleryService_ extends PtBestGalleryService {
    private Context context_;
    
    private PtBestGalleryService_(Context context) {
        this.context_ = context;
        init_();
    }
    
    public static PtBestGalleryService_ getInstance_(Context context) {
        return new PtBestGalleryService_(context);
    }
    
    private void init_() {
    }

}
