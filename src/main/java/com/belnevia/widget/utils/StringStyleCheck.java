package com.belnevia.widget.utils;

import java.util.regex.Pattern;

public class StringStyleCheck {

    /** Whether the whole value matches the regex; a null value never does. */
    public static boolean checkStringStyle(String value, String regex) {
        return value != null && Pattern.compile(regex).matcher(value).matches();
    }
}
