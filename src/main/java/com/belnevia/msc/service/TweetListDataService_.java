/*
 * Subclass of TweetListDataService that stores a Context. getInstance_ returns a fresh object on
 * every call, and the constructor ends in the empty init_ hook.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class TweetListDataService_ extends TweetListDataService {

    private Context context_;

    private TweetListDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static TweetListDataService_ getInstance_(Context context) {
        return new TweetListDataService_(context);
    }

    private void init_() {
    }
}
