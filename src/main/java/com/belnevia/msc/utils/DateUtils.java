/*
 * Formats dates with SimpleDateFormat in the China locale. A new formatter is made for each call,
 * so none is shared between threads.
 */
package com.belnevia.msc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static String getCurrentDateStr(String format) {
        return getFormatStrFromDate(new Date(), format);
    }

    public static String getFormatStrFromDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }
}
