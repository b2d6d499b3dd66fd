/*
 * Each getInstance_ call constructs a new MultiSingleLineChooseService_ holding the given context;
 * its init step is empty.
 */
package com.belnevia.msc.service;

import android.content.Context;

public final class MultiSingleLineChooseService_ extends MultiSingleLineChooseService {
    private Context context_;

    private MultiSingleLineChooseService_(Context context) {
        context_ = context;
        init_();
    }

    public static MultiSingleLineChooseService_ getInstance_(Context context) {
        return new MultiSingleLineChooseService_(context);
    }

    private void init_() {
    }
}
