/*
 * Turns the blank_item_view layout into a BlankItemView with one bound textView. The constructor
 * registers this view on its own notifier. onFinishInflate inflates the layout once, has
 * onViewChanged set textView, and then runs the base class's onFinishInflate, which can already
 * use that field.
 */
package com.belnevia.msc.customitemview.common;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BlankItemView_ extends BlankItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BlankItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Instances should come from here: a view created in code receives no onFinishInflate
     * otherwise, so its layout and textView would stay empty.
     */
    public static BlankItemView build(Context context) {
        BlankItemView_ instance = new BlankItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.blank_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.findViewById(R.id.textView));
    }
}
