package com.belnevia.widget.utils;

/**
 * String checks used across the app; isEmpty, defaultString, join and substringBefore behave as
 * in commons-lang.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static String defaultString(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    /** Joins the elements with the separator; null elements become "", a null array gives null. */
    public static String join(Object[] array, char separator) {
        if (array == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.isEmpty()) {
            return "";
        }
        int pos = str.indexOf(separator);
        return pos == -1 ? str : str.substring(0, pos);
    }

    /**
     * Length in the units of the text limits: a character outside ASCII (Chinese, full-width,
     * emoji) is one unit, two ASCII characters are one unit, rounded up. Null counts 0.
     */
    public static int count(String str) {
        if (str == null) {
            return 0;
        }
        int half = 0;
        for (int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i))) {
            half += str.codePointAt(i) < 128 ? 1 : 2;
        }
        return (half + 1) / 2;
    }

    /** str without the leading head, if it starts with it: removeHead("_music", "_") is "music". */
    public static String removeHead(String str, String head) {
        if (str != null && head != null && str.startsWith(head)) {
            return str.substring(head.length());
        }
        return str;
    }

    /**
     * Masks the middle of a phone number for display: "13812345678" becomes "138****5678". Numbers
     * shorter than 7 characters are returned unchanged.
     */
    public static String replacePhoneNo(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int end = phone.length() - 4;
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < end; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(end)).toString();
    }
}
