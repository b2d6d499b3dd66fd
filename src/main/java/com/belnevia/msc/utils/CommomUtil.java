/*
 * Converts dp to pixels with rounding. For example, 10 dp at density 1.5 gives 15 px.
 */
package com.belnevia.msc.utils;

import android.content.Context;

public final class CommomUtil {

    private CommomUtil() {
    }

    public static int dp2px(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
