/*
 * getInstance_ builds a new PickDateDataService_ each time, storing the given context; the init
 * step is empty.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class PickDateDataService_ extends PickDateDataService {
    private Context context_;

    private PickDateDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static PickDateDataService_ getInstance_(Context context) {
        return new PickDateDataService_(context);
    }

    private void init_() {
    }
}
