package com.belnevia.share.util;

public class Util {

    /**
     * Length in the units of a post limit: a character outside ASCII (Chinese, full-width) is one
     * unit, two ASCII characters are one unit, rounded up. "abc" counts 2, "中文" counts 2.
     */
    public static int count(String text) {
        if (text == null) {
            return 0;
        }
        int half = 0;
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            half += text.codePointAt(i) < 128 ? 1 : 2;
        }
        return (half + 1) / 2;
    }
}
