/*
 * Inflates the resume sticky header layout a single time, binds the radio group, header and both
 * buttons, and then calls afterViews so the click and check listeners attach only once those views
 * exist. Both constructors run init_, which only registers this object on its own notifier; build
 * covers instances created in code.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeStickyItemView_ extends ResumeStickyItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps a repeated onFinishInflate from adding the layout and attaching listeners a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeStickyItemView_(Context context) {
        super(context);
        init_();
    }

    public ResumeStickyItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ResumeStickyItemView build(Context context) {
        ResumeStickyItemView_ instance = new ResumeStickyItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflation and notification happen only on the first call; the superclass hook still runs
        // each time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_resume_sticky_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just long enough to register the listener, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        radioGroup = ((RadioGroup) hasViews.findViewById(R.id.radioGroup));
        header = ((RelativeLayout) hasViews.findViewById(R.id.resume_list_headerview));
        baseBtn = ((RadioButton) hasViews.findViewById(R.id.baseBtn));
        preBtn = ((RadioButton) hasViews.findViewById(R.id.preBtn));
        // Runs after all four fields are set, since afterViews dereferences the buttons and radio
        // group immediately.
        afterViews();
    }

}
