/*
 * Subclass of BoardListDataService that keeps a Context. getInstance_ builds a new object on each
 * call, and its constructor runs the empty init_ hook.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class BoardListDataService_ extends BoardListDataService {
    private Context context_;

    private BoardListDataService_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * New instance per call; no state is shared.
     */
    public static BoardListDataService_ getInstance_(Context context) {
        return new BoardListDataService_(context);
    }

    private void init_() {
    }
}
