/*
 * Subclass of TweetDetailDataService that stores a Context. getInstance_ returns a fresh object on
 * every call, and the constructor ends in the empty init_ hook.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class TweetDetailDataService_ extends TweetDetailDataService {

    private Context context_;

    private TweetDetailDataService_(Context context) {
        context_ = context;
        init_();
    }

    public static TweetDetailDataService_ getInstance_(Context context) {
        return new TweetDetailDataService_(context);
    }

    private void init_() {
    }
}
