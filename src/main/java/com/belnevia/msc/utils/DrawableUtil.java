/*
 * Helpers for view backgrounds. One builds a rounded, transparent outline drawable in a given
 * colour; the other sets a background by API level.
 */
package com.belnevia.msc.utils;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public final class DrawableUtil {

    private DrawableUtil() {
    }

    /** The frame of a user's level title: a rounded outline in the title's colour (#rrggbb). */
    public static Drawable createLevelTitle(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        // The corner radius and stroke width are raw pixels, not dp.
        drawable.setCornerRadius(4);
        // parseColor throws IllegalArgumentException for a string it cannot read as a colour.
        drawable.setStroke(1, Color.parseColor(color));
        return drawable;
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists from API 16. Older releases use the deprecated
        // setBackgroundDrawable, which is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
