/*
 * A Page holding the given context, made through getInstance_, which returns a fresh instance on
 * every call.
 */
package com.belnevia.msc.utils;

import android.content.Context;

public final class Page_ extends Page {
    private Context context_;

    private Page_(Context context) {
        context_ = context;
        init_();
    }

    public static Page_ getInstance_(Context context) {
        return new Page_(context);
    }

    private void init_() {
    }
}
