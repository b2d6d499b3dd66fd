// Stand-in for the pull-to-refresh library's PullToRefreshBase (handmark 2.1.1 surface plus the fork's setMore/hasMore/setCurrentMode).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical LinearLayout holding a progress header and the refreshable view. Pulling down past a
 * threshold while the view is at its top, or setRefreshing(), starts a pull-down refresh; the
 * subclasses start a pull-up refresh when the end is reached and hasMore() holds. A refresh runs
 * until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar header;
    protected final FrameLayout wrapper;
    /**
     * The default is BOTH here, unlike the handmark library, whose default mode is
     * PULL_FROM_START.
     */
    private Mode mode = Mode.BOTH;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean more = true;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setIndeterminate(true);
        header.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(header, lp);
        wrapper = new FrameLayout(context);
        addView(wrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        refreshableView = createRefreshableView(context, attrs);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public Mode getCurrentMode() {
        return currentMode;
    }

    /** Sets the direction the next setRefreshing() refreshes in. */
    public void setCurrentMode(Mode currentMode) {
        this.currentMode = currentMode;
    }

    /** false: no further page, so the end no longer triggers a pull-up. */
    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean hasMore() {
        return more;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
    }

    /** Starts a refresh in the current mode (pull-down unless set to PULL_FROM_END). */
    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(currentMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        currentMode = Mode.PULL_FROM_START;
        header.setVisibility(GONE);
    }

    /** Called by subclasses when the end of the content is reached. */
    protected void onReachedEnd() {
        if (!refreshing && more && mode.allowsEnd() && (listener2 != null)) {
            startRefresh(Mode.PULL_FROM_END);
        }
    }

    private void startRefresh(Mode direction) {
        refreshing = true;
        currentMode = direction;
        // A pull-up refresh calls only an OnRefreshListener2 here; the handmark library calls a
        // plain OnRefreshListener for either direction.
        if (direction == Mode.PULL_FROM_END) {
            if (listener2 != null) {
                listener2.onPullUpToRefresh(this);
            }
            return;
        }
        header.setVisibility(VISIBLE);
        if (listener2 != null) {
            listener2.onPullDownToRefresh(this);
        } else if (listener != null) {
            listener.onRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mode.allowsStart() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = ev.getY() - downY > touchSlop && isReadyForPullStart();
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            // The header is an indeterminate spinner that stays hidden during the drag, unlike the
            // handmark header that follows the finger; only a release more than eight touch slops
            // below the press starts the refresh.
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY > 8 * touchSlop) {
                startRefresh(Mode.PULL_FROM_START);
            }
        }
        return true;
    }
}
