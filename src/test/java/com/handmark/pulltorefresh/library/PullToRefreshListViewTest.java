/*
 * Checks when PullToRefreshListView calls its listener. Reaching the end of the list by scrolling
 * pulls up once, and again only after onRefreshComplete. setMore(false) stops it, and
 * setRefreshing calls the pull-down handler.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    @Test
    public void endOfListPullsUpOnceUntilCompleteAndNotAfterSetMoreFalse() {
        PullToRefreshListView view = new PullToRefreshListView(RuntimeEnvironment.getApplication());
        view.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        // calls[0] counts pull-downs and calls[1] counts pull-ups.
        final int[] calls = new int[2];
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls[0]++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls[1]++;
            }
        });
        ListView list = view.getRefreshableView();

        // The scroll arguments are first visible, visible count and total: 0 + 2 < 3 leaves the
        // end unseen.
        view.onScroll(list, 0, 2, 3);
        assertEquals(0, calls[1]);
        // 1 + 2 = 3 reaches the end; the repeated scroll comes while the refresh is still running
        // and adds nothing.
        view.onScroll(list, 1, 2, 3);
        view.onScroll(list, 1, 2, 3);
        assertEquals(1, calls[1]);
        view.onRefreshComplete();
        view.onScroll(list, 1, 2, 3);
        assertEquals(2, calls[1]);

        view.onRefreshComplete();
        // Even after completion, no more pull-ups are made once setMore(false) is called.
        view.setMore(false);
        view.onScroll(list, 1, 2, 3);
        assertEquals(2, calls[1]);

        view.setRefreshing();
        assertEquals(1, calls[0]);
    }
}
