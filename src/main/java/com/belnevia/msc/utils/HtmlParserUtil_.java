/*
 * Subclass of HtmlParserUtil that stores a Context. getInstance_ builds a new one per call, and
 * the constructor then runs the empty init_ hook.
 */
package com.belnevia.msc.utils;

import android.content.Context;

public final class HtmlParserUtil_ extends HtmlParserUtil {
    private Context context_;

    private HtmlParserUtil_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * New instance per call; no state is shared.
     */
    public static HtmlParserUtil_ getInstance_(Context context) {
        return new HtmlParserUtil_(context);
    }

    private void init_() {
    }
}
