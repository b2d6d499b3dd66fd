/*
 * Unboxes Integer, Long and Short, returning the given default instead of throwing
 * NullPointerException on null. For example, defaultLong(null, 0) gives 0.
 */
package com.belnevia.msc.utils;

/** Null-safe unboxing. */
public final class NumUtils {

    private NumUtils() {
    }

    public static int defaultInteger(Integer value, int defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static long defaultLong(Long value, long defaultValue) {
        return value != null ? value : defaultValue;
    }

    public static short defaultShort(Short value, short defaultValue) {
        return value != null ? value : defaultValue;
    }
}
