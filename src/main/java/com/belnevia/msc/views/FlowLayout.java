/*
 * Wraps its children onto lines. onMeasure and onLayout step through the visible children with the
 * same line-break rule, so the measured size matches the positions laid out. x tracks the offset
 * in the current line, y tracks the top of that line, and lineHeight tracks the tallest child on
 * it.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right and wraps to a new line when a child does not fit. */
public class FlowLayout extends ViewGroup {

    private int paddingHorizontal;
    private int paddingVertical;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The gap in pixels between two children of a line. */
    public void setPaddingHorizontal(int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
        requestLayout();
    }

    /** The gap in pixels between two lines. */
    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the gap after the previous child. The x > 0 test lets a child
            // wider than the whole width start a line anyway and overflow, rather than leaving an
            // empty line before it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                // Example: width 100, gap 10, children 60 and 50. After the first child x is 70,
                // and 70 + 50 > 100 moves the second child to x 0 on a new line. That line's y is
                // the first line's height plus the vertical gap.
                y += lineHeight + paddingVertical;
                lineHeight = 0;
            }
            // usedWidth is taken before the gap is added, so a trailing gap never counts.
            x += w;
            usedWidth = Math.max(usedWidth, x);
            x += paddingHorizontal;
            lineHeight = Math.max(lineHeight, h);
        }
        // EXACTLY keeps the parent's width. Otherwise the width is the widest line plus padding,
        // capped by the parent's width under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        // The height is the last line's top plus its height; with no visible child it is only the
        // padding.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + paddingVertical;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + paddingHorizontal;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
