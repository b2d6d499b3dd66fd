/*
 * Takes over an ImageView's touches and image matrix. The shown matrix, drawMatrix, is baseMatrix
 * followed by suppMatrix. baseMatrix fits the picture into the padded view, and suppMatrix holds
 * the user's zoom and drag. update rebuilds baseMatrix and clears suppMatrix. Every gesture
 * changes suppMatrix and then calls apply, which combines the two, measures where the picture
 * lands, adds a correcting translation to suppMatrix and hands the result to the view. A change in
 * the view's size calls update.
 */
package com.belnevia.widget.views.gallery;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom for an ImageView: pinch (1x to 4x), double tap (1x / 2.5x), dragging while zoomed; a single
 * tap goes to the OnPhotoTapListener with the tap's position as a fraction of the picture.
 * At 1x the picture fits the view, centred.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        // setImageMatrix only takes effect with the MATRIX scale type.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                // The tap is reported as a fraction of the shown picture: 50px right of the left
                // edge of a 200px-wide picture gives x 0.25. A tap outside the picture, or with no
                // picture, reports -1, -1.
                if (onPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                } else if (onPhotoTapListener != null) {
                    onPhotoTapListener.onPhotoTap(imageView, -1, -1);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Above 1x, with a little slack for rounding, a double tap returns to 1x;
                // otherwise it goes to 2.5x. The factor is relative to the current scale, so going
                // from 1x to 2.5x passes 2.5, about the tap point.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoom(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // The deltas are the distance scrolled, so the picture moves opposite to them;
                // apply then pulls it back within bounds.
                suppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale() * factor;
                // The factor is clipped so the resulting scale stays between 1x and 4x. At 3.5x, a
                // factor of 1.2 would give 4.2x, so it becomes 4/3.5, about 1.14.
                if (scale > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                } else if (scale < 1f) {
                    factor = 1f / getScale();
                }
                zoom(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    /** Fits the new picture to the view again, unzoomed. */
    public void update() {
        Drawable d = imageView.getDrawable();
        // The content area excludes padding. Before layout the size is zero and baseMatrix stays
        // the identity.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int vh = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // CENTER scales by the smaller of the two ratios and centres the result: a 1000x500
            // picture in a 400x400 area becomes 400x200, placed 100px down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // suppMatrix holds only uniform scaling and translation, so its x scale is the zoom level
        // relative to the fitted size.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float fx, float fy) {
        suppMatrix.postScale(factor, factor, fx, fy);
        apply();
    }

    private RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Applies the zoom, keeping the picture on screen (centred where it is smaller than the view). */
    private void apply() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after baseMatrix, so zoom and drag work in view
        // coordinates.
        drawMatrix.postConcat(suppMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float w = imageView.getWidth(), h = imageView.getHeight();
            // A picture narrower than the view is centred in it. A wider one has any gap at the
            // left or right closed: a picture spanning 50 to 850 in a 400px view has left > 0, so
            // dx is -50.
            float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
            float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < h ? h - rect.bottom : 0;
            suppMatrix.postTranslate(dx, dy);
            // The matrix is rebuilt so the shown picture includes the correction just added to
            // suppMatrix.
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // While zoomed the pager must not take the drag.
            parent.requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the whole gesture here, so the view's own touch handling never sees
        // it; a long press reaches the view only through performLongClick.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Only a change in width or height refits the picture; a move at the same size keeps the
        // current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }
}
