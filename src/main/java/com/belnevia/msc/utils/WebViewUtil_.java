/*
 * Creates a fresh WebViewUtil on each getInstance_ call and keeps the given context; init_ runs
 * from the constructor and does nothing.
 */
package com.belnevia.msc.utils;

import android.content.Context;

public final class WebViewUtil_ extends WebViewUtil {
    private Context context_;

    private WebViewUtil_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * New instance per call; no state is shared.
     */
    public static WebViewUtil_ getInstance_(Context context) {
        return new WebViewUtil_(context);
    }

    private void init_() {
    }
}
