/*
 * Returns a new MultiSelectService_ on each getInstance_ call, storing the context; no further
 * setup is done.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class MultiSelectService_ extends MultiSelectService {
    private Context context_;

    private MultiSelectService_(Context context) {
        context_ = context;
        init_();
    }

    public static MultiSelectService_ getInstance_(Context context) {
        return new MultiSelectService_(context);
    }

    private void init_() {
    }
}
