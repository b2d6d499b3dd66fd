// Stand-in for ru.noties.scrollable's ScrollableLayout.
package ru.noties.scrollable;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Its children are made maxScrollY taller than the layout, and the layout scrolls itself between 0
 * and maxScrollY: a drag up scrolls it until the maximum; a drag down scrolls it back once the
 * delegate says the inner content can't scroll up any more, or at once when the drag starts on the
 * draggable view. Without setMaxScrollY the maximum is the draggable view's top, so that view ends
 * at the top.
 */
public class ScrollableLayout extends FrameLayout {

    private CanScrollVerticallyDelegate delegate;
    private OnScrollChangedListener listener;
    private View draggableView;
    private int maxScrollY = -1;
    private int autoMaxScrollY;
    private final OverScroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private boolean fromDraggable;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        // Attributes such as a maximum scroll or friction set in layout XML are not read here,
        // unlike the library's layout, which takes them from its styleable attributes.
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public void setDraggableView(View view) {
        draggableView = view;
        requestLayout();
    }

    public void setFriction(float friction) {
        scroller.setFriction(friction);
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
        requestLayout();
        scrollTo(0, getScrollY());
    }

    private int getMaxScroll() {
        return maxScrollY >= 0 ? maxScrollY : autoMaxScrollY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int max = getMaxScroll();
        if (max > 0) {
            int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight() + max, MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightSpec, 0);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (maxScrollY < 0 && draggableView != null && draggableView.getParent() != null) {
            Rect rect = new Rect();
            draggableView.getDrawingRect(rect);
            offsetDescendantRectToMyCoords(draggableView, rect);
            // At most this layout's own height: the extra height measured in makes a header that
            // fills its parent move the draggable view down on every pass.
            int auto = Math.min(Math.max(0, rect.top), getHeight());
            if (auto != autoMaxScrollY) {
                autoMaxScrollY = auto;
                post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                    }
                });
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(0, Math.max(0, Math.min(getMaxScroll(), y)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(t, oldt, getMaxScroll());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    private boolean isOnDraggable(MotionEvent ev) {
        if (draggableView == null || !draggableView.isShown()) {
            return false;
        }
        int[] at = new int[2];
        draggableView.getLocationOnScreen(at);
        float y = ev.getRawY();
        return y >= at[1] && y < at[1] + draggableView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                downY = lastY = ev.getY();
                dragging = false;
                fromDraggable = isOnDraggable(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy < 0) {
                        dragging = getScrollY() < getMaxScroll();
                    } else {
                        dragging = getScrollY() > 0 && (fromDraggable || delegate == null
                                || !delegate.canScrollVertically(-1));
                    }
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, Math.round(lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                scroller.fling(0, getScrollY(), 0, -Math.round(velocityTracker.getYVelocity()), 0, 0, 0, getMaxScroll());
                postInvalidate();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
