/*
 * Subclass of MovementDetailDataService that keeps a Context. The static getInstance_ makes a new
 * object on each call, and its constructor then runs the empty init_ hook.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class MovementDetailDataService_ extends MovementDetailDataService {

    private Context context_;

    private MovementDetailDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static MovementDetailDataService_ getInstance_(Context context) {
        return new MovementDetailDataService_(context);
    }

    private void init_() {
    }
}
