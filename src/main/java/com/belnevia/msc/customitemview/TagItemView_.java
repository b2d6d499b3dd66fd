/*
 * Turns the topic_item_layout layout into a TagItemView row with a name label and a delete
 * control. The constructor registers this view on its own notifier. onFinishInflate inflates the
 * layout once, and onViewChanged then binds nameTextView and routes taps on deleteClick to the
 * deleteClick method. The base class's onFinishInflate runs after those are in place.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagItemView_ extends TagItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TagItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, since nothing else inflates a view created in code.
     */
    public static TagItemView build(Context context) {
        TagItemView_ instance = new TagItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.topic_item_layout, this);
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
        nameTextView = ((TextView) hasViews.findViewById(R.id.nameTextView));
        {
            // If the layout has no deleteClick view, no listener is set and the row simply has no
            // delete action instead of failing.
            View view = hasViews.findViewById(R.id.deleteClick);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TagItemView_.this.deleteClick();
                    }
                });
            }
        }
    }
}
