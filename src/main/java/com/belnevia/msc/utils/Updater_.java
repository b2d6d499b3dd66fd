/*
 * Builds Updater objects bound to a Context; each getInstance_ call creates a new instance rather
 * than returning a shared one.
 */
package com.belnevia.msc.utils;

import android.content.Context;

public final class Updater_ extends Updater {
    private Context context_;

    private Updater_(Context context) {
        context_ = context;
        init_();
    }

    public static Updater_ getInstance_(Context context) {
        return new Updater_(context);
    }

    private void init_() {
    }
}
