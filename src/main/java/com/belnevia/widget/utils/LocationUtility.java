package com.belnevia.widget.utils;

import java.util.Locale;

public class LocationUtility {

    /**
     * A distance in meters as text: "800m" below a kilometer, "1.2km" from there on. Null or a
     * negative distance (unknown) gives "", so the caller hides it.
     */
    public static String getFormatDistance(Number meters) {
        if (meters == null || meters.doubleValue() < 0) {
            return "";
        }
        double m = meters.doubleValue();
        if (m < 1000) {
            return Math.round(m) + "m";
        }
        return String.format(Locale.US, "%.1fkm", m / 1000);
    }
}
