/*
 * Sets start, top, end and bottom drawables at their intrinsic sizes. From API 17, start and end
 * follow the layout direction; before that they are applied as left and right.
 */
package com.belnevia.msc.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

public final class TextViewCompatUtils {

    private TextViewCompatUtils() {
    }

    public static void setCompoundDrawablesRelativeWithIntrinsicBounds(TextView view, Drawable start, Drawable top,
            Drawable end, Drawable bottom) {
        if (Build.VERSION.SDK_INT >= 17) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
    }
}
