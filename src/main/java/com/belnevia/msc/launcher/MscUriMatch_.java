/*
 * Each getInstance_ call makes a new MscUriMatch that keeps the given context; nothing is shared
 * between instances, and init_ does nothing.
 */
package com.belnevia.msc.launcher;

import android.content.Context;

public final class MscUriMatch_ extends MscUriMatch {

    private Context context_;

    private MscUriMatch_(Context context) {
        context_ = context;
        init_();
    }

    public static MscUriMatch_ getInstance_(Context context) {
        return new MscUriMatch_(context);
    }

    private void init_() {
    }
}
