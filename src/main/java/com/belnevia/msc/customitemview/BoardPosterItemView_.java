/*
 * Builds the poster item view from its layout. Construction supplies launcherHandler and registers
 * the view for change notices. The first onFinishInflate inflates the layout and fires the
 * notifier, so onViewChanged assigns posterView before the superclass attaches its tap listener.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;

import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.widget.views.poster.RCPosterView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class BoardPosterItemView_ extends BoardPosterItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoardPosterItemView_(Context context) {
        super(context);
        init_();
    }

    public static BoardPosterItemView build(Context context) {
        BoardPosterItemView_ instance = new BoardPosterItemView_(context);
        // A view built in code gets no inflation callback, so the layout is inflated and bound
        // here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_board_poster_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // This runs after the superclass constructor, so it replaces anything assigned to
        // launcherHandler there.
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        posterView = ((RCPosterView) hasViews.findViewById(R.id.posterView));
    }

}
