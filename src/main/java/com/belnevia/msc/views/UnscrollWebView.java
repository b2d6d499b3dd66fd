/*
 * Sizes a WebView to its content and stops it scrolling through the over-scroll path, so a
 * scrolling parent does the scrolling.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** A WebView inside a scrolling parent: it takes the height of its page and does not scroll itself. */
public class UnscrollWebView extends WebView {

    public UnscrollWebView(Context context) {
        super(context);
    }

    public UnscrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnscrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec; with
        // AT_MOST the view can take its full content height instead of the parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returning false without calling super skips the base class step, so the scroll requested
        // through this call is not applied.
        return false;
    }
}
