/*
 * Clips the whole poster row, both pages and dots, to a rounded rectangle the size of the view
 * before its children are drawn.
 */
package com.belnevia.widget.views.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * The poster row with rounded corners.
 */
public class RCPosterView extends PosterView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();

    public RCPosterView(Context context) {
        this(context, null);
    }

    public RCPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The radius is 8 dp in pixels, e.g. 16 px at density 2; the path is reset on each draw,
        // so a resized view gets a fresh outline.
        float radius = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring around the children keeps the clip from reaching anything drawn
        // after them.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
