/*
 * Every getInstance_ call creates a new MovementDataService_ that keeps the given context;
 * initialisation does nothing more.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class MovementDataService_ extends MovementDataService {
    private Context context_;

    private MovementDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static MovementDataService_ getInstance_(Context context) {
        return new MovementDataService_(context);
    }

    private void init_() {
    }
}
