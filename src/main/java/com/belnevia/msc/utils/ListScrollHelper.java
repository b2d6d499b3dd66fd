package com.belnevia.msc.utils;

import android.widget.AbsListView;

public final class ListScrollHelper {

    private ListScrollHelper() {
    }

    /** Scrolls smoothly so the row at position is at the top; far jumps first skip near it. */
    public static void smoothScrollToPositionFromTop(AbsListView listView, int position) {
        int first = listView.getFirstVisiblePosition();
        int visible = Math.max(1, listView.getChildCount());
        if (Math.abs(first - position) > visible * 2) {
            listView.setSelection(position > first ? position - visible : position + visible);
        }
        listView.smoothScrollToPositionFromTop(position, 0);
    }
}
