/*
 * Turns the group_item_view layout into a GroupItemView with one bound textView. The constructor
 * registers this view on a private notifier. onFinishInflate inflates the layout once, lets
 * onViewChanged assign textView, then calls the base class's onFinishInflate.
 */
package com.belnevia.msc.customitemview.data;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupItemView_ extends GroupItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this factory for views made in code; it supplies the onFinishInflate call that inflates
     * the layout and binds textView.
     */
    public static GroupItemView build(Context context) {
        GroupItemView_ instance = new GroupItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.group_item_view, this);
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
