// Stand-in for antistatic.spinnerwheel's AbstractWheel.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/** The adapter, the current item and the change listeners; dragging moves the current item. */
public abstract class AbstractWheel extends View {

    protected ArrayWheelAdapter<?> adapter;
    protected int currentItem;
    /** Drag offset in pixels of the items from their resting place. */
    protected float offset;
    private float lastPos;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height (vertical) or width of one item in pixels. */
    protected abstract int getItemSize();

    protected abstract float getPosition(MotionEvent event);

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // This stub clamps an index beyond the ends to the first or last item; the library's
        // wheel, when it is not cyclic, ignores such an index.
        index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastPos = getPosition(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += getPosition(event) - lastPos;
                lastPos = getPosition(event);
                int size = getItemSize();
                int steps = Math.round(offset / size);
                if (steps != 0) {
                    int target = currentItem - steps;
                    int applied = currentItem - Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
                    offset -= applied * size;
                    setCurrentItem(target);
                    offset = Math.max(-size / 2f, Math.min(size / 2f, offset));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // This stub drops the offset at once on release; the library's wheel flings and
                // then settles onto an item with animation.
                offset = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
