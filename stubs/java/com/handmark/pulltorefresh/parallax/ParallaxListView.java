// Stand-in for the pull-to-refresh fork's parallax.ParallaxListView.
package com.handmark.pulltorefresh.parallax;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * Pulling down at the top stretches the parallax image (up to twice its height). Releasing it
 * springs back and, when stretched by more than a third, calls the refresh listener once until
 * onRefreshComplete().
 */
public class ParallaxListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private ImageView imageView;
    private int baseHeight = -1;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float lastY;

    public ParallaxListView(Context context) {
        super(context);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageViewToParallax(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Takes the image's laid-out height as its resting height. */
    public void setViewsBounds() {
        if (imageView != null && baseHeight < 0 && imageView.getHeight() > 0) {
            baseHeight = imageView.getHeight();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private int stretch() {
        return baseHeight > 0 ? imageView.getLayoutParams().height - baseHeight : 0;
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = Math.max(baseHeight, Math.min(2 * baseHeight, height));
        imageView.setLayoutParams(lp);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (baseHeight > 0 && isTouchEvent && deltaY < 0) {
            setImageHeight(imageView.getHeight() - deltaY / 2);
            return true;
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (dy < 0 && stretch() > 0) {
                    setImageHeight(imageView.getLayoutParams().height + (int) dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (stretch() > 0) {
                    if (stretch() > baseHeight / 3 && !refreshing && listener != null) {
                        refreshing = true;
                        listener.onRefresh();
                    }
                    ValueAnimator back = ValueAnimator.ofInt(imageView.getLayoutParams().height, baseHeight);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setImageHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    back.setDuration(300).start();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
