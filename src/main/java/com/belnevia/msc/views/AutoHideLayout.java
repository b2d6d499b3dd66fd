/*
 * Shows a single row of children. onMeasure and onLayout walk the children with the same rule, so
 * the measured width matches the set of children laid out. GONE children are skipped. The first
 * visible child that overruns the inner width ends the row, and every child after it is emptied.
 * The height is that of the tallest fitted child plus vertical padding.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One line of children (tags) left to right; the children that no longer fit in the width are
 * not shown.
 */
public class AutoHideLayout extends ViewGroup {

    private int widthPadding;

    public AutoHideLayout(Context context) {
        super(context);
    }

    public AutoHideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gap in pixels between two children. */
    public void setWidthPadding(int widthPadding) {
        this.widthPadding = widthPadding;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A child wider than the space left ends the row, so later, narrower children are not
            // tried even if they would fit.
            if (x + w > maxWidth) {
                break;
            }
            x += w + widthPadding;
            height = Math.max(height, child.getMeasuredHeight());
        }
        // x keeps one trailing gap, which is removed here. Example: children 40 and 50 wide with a
        // gap of 10 end at x 110, so used is 100 plus padding. If no child fits, x stays 0 and max
        // stops the value going negative.
        int used = Math.max(0, x - widthPadding) + getPaddingLeft() + getPaddingRight();
        // EXACTLY takes the parent's width, AT_MOST takes the used width capped by the parent's,
        // and UNSPECIFIED takes the used width.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widthMode == MeasureSpec.AT_MOST ? Math.min(used, MeasureSpec.getSize(widthMeasureSpec)) : used;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        // Once set, full empties every later visible child too, matching the break in onMeasure.
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (full || x + w > maxWidth) {
                // Laid out empty, so it takes no room and draws nothing.
                full = true;
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, getPaddingTop(), left + w, getPaddingTop() + child.getMeasuredHeight());
            x += w + widthPadding;
        }
    }
}
