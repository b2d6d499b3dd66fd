/*
 * Builds the board title view from its layout. Construction registers the view with its own change
 * notifier. The first onFinishInflate inflates the layout and fires that notifier, so
 * onViewChanged fills the six view fields that bindView writes into.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@Deprecated
public final class BoardTitleItemView_ extends BoardTitleItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BoardTitleItemView_(Context context) {
        super(context);
        init_();
    }

    public static BoardTitleItemView build(Context context) {
        BoardTitleItemView_ instance = new BoardTitleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens once, even when onFinishInflate is called by build and again later.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_board_title_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The instance's own notifier is made current just for registration, then the previous one
        // is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the layout lacks the id, and bindView uses these fields
        // unchecked, so the layout must contain all six.
        titleTV = ((TextView) hasViews.findViewById(R.id.titleTV));
        container = hasViews.findViewById(R.id.container_7f0d0224);
        readNumTV = ((TextView) hasViews.findViewById(R.id.readNumTV));
        subTitleTV = ((TextView) hasViews.findViewById(R.id.subTitleTV));
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        bgView = ((ImageView) hasViews.findViewById(R.id.bgView));
    }

}
