/*
 * Each getInstance_ call returns a new PicService_ that keeps the passed context; init does
 * nothing.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class PicService_ extends PicService {
    private Context context_;

    private PicService_(Context context) {
        context_ = context;
        init_();
    }

    public static PicService_ getInstance_(Context context) {
        return new PicService_(context);
    }

    private void init_() {
    }
}
