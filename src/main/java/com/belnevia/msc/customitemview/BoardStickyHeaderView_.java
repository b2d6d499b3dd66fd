/*
 * Builds the sticky header from its layout. Construction registers the view with its own change
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, so
 * onViewChanged fills the text and container fields that bindView uses.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import com.belnevia.msc.R;

@Deprecated
public final class BoardStickyHeaderView_ extends BoardStickyHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called by build and again later.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoardStickyHeaderView_(Context context) {
        super(context);
        init_();
    }

    public static BoardStickyHeaderView build(Context context) {
        BoardStickyHeaderView_ instance = new BoardStickyHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_board_sticky_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is current only while registering, then the previous one is
        // restored so other views being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        layout_sticky_header = ((LinearLayout) hasViews.findViewById(R.id.layout_sticky_header));
        tv_sticky_board = ((TextView) hasViews.findViewById(R.id.tv_sticky_board));
    }

}
