/*
 * Builds a checkbox item view in code. The constructor registers this view on its own notifier,
 * and build() forces onFinishInflate, which inflates free_item_view into this view once and then
 * binds checkBox through onViewChanged.
 */
package com.belnevia.msc.views.dialog;

import android.content.Context;
import android.widget.CheckBox;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreeItemView_ extends FreeItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FreeItemView_(Context context) {
        super(context);
        // Registration must happen in the constructor so the listener is in place before
        // onFinishInflate notifies.
        init_();
    }

    public static FreeItemView build(Context context) {
        FreeItemView_ instance = new FreeItemView_(context);
        // A view built in code never gets the framework's inflate-finished call, so it is made
        // here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps repeated calls from inflating the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this view as root, the layout's children are added to it, so findViewById finds
            // checkBox.
            inflate(getContext(), R.layout.free_item_view, this);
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
        checkBox = ((CheckBox) hasViews.findViewById(R.id.checkBox));
    }
}
