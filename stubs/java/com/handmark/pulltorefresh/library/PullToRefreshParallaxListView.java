// Stand-in for the pull-to-refresh fork's PullToRefreshParallaxListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.parallax.ParallaxListView;

/** The parallax list does its own pull-down (ParallaxListView.OnRefreshListener); this adds the pull-up. */
public class PullToRefreshParallaxListView extends PullToRefreshAdapterViewBase<ParallaxListView> {

    public PullToRefreshParallaxListView(Context context) {
        super(context);
        setMode(Mode.PULL_FROM_END);
    }

    public PullToRefreshParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(Mode.PULL_FROM_END);
    }

    @Override
    protected ParallaxListView createRefreshableView(Context context, AttributeSet attrs) {
        ParallaxListView listView = new ParallaxListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }
}
