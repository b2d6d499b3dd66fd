// Stand-in for github.chenupt.dragtoplayout's AttachUtil.
package github.chenupt.dragtoplayout;

import android.widget.AbsListView;

public class AttachUtil {

    /** Whether the list shows its first item with that item's top at the list's top (or is empty). */
    public static boolean isAdapterViewAttach(AbsListView view) {
        if (view == null || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }
}
