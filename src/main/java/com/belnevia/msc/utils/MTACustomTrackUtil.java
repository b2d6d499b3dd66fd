/*
 * Reports custom events to Tencent MTA through StatService. Each event carries a single key-value
 * property.
 */
package com.belnevia.msc.utils;

import java.util.Properties;

import android.content.Context;

import com.tencent.stat.StatService;

/** Custom events for Tencent MTA. */
public final class MTACustomTrackUtil {

    private MTACustomTrackUtil() {
    }

    public static void trackButtonClick(Context context, String button) {
        // A button click is sent as the button_click event, with the button's text under the key
        // name.
        trackCustomKVEvent(context, "button_click", "name", button);
    }

    public static void trackCustomKVEvent(Context context, String event, String key, String value) {
        Properties properties = new Properties();
        // String.valueOf turns a null value into the text "null", which Properties, rejecting null
        // values, would otherwise refuse.
        properties.setProperty(key, String.valueOf(value));
        StatService.trackCustomKVEvent(context, event, properties);
    }
}
