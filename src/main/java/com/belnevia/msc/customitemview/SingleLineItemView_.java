/*
 * Turns the single_line_item_view layout into a SingleLineItemView row whose only bound view is
 * tvItem. Construction registers this view on a private notifier. onFinishInflate inflates the
 * layout once, the notifier's callback onViewChanged sets tvItem, and then the base class's
 * onFinishInflate runs.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SingleLineItemView_ extends SingleLineItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SingleLineItemView_(Context context) {
        super(context);
        init_();
    }

    public static SingleLineItemView build(Context context) {
        SingleLineItemView_ instance = new SingleLineItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.single_line_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier makes the static register call attach the listener to
        // it. Putting the previous notifier back leaves the notifier of any other view under
        // construction as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvItem = ((TextView) hasViews.findViewById(R.id.tvItem));
    }
}
