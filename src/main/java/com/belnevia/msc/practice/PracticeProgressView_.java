/*
 * Builds a PracticeProgressView. At construction, init_ loads the red and green bar drawables and
 * the three label colours from resources. onFinishInflate then inflates layout_7f030119 once, and
 * onViewChanged looks up the container and the bar. Resources are read in the constructor, so they
 * are set before any bindView.
 */
package com.belnevia.msc.practice;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belnevia.widget.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PracticeProgressView_ extends PracticeProgressView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PracticeProgressView_(Context context) {
        super(context);
        init_();
    }

    /**
     * This is the AttributeSet constructor that Android's layout inflater calls for views declared
     * in XML; it also runs init_, so the resources get loaded.
     */
    public PracticeProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * The bare constructor leaves progressContainer and progressBar null, and showPoints needs
     * both, so inflation is triggered here through onFinishInflate.
     */
    public static PracticeProgressView build(Context context) {
        PracticeProgressView_ instance = new PracticeProgressView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Stops a repeated onFinishInflate from inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_7f030119, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's own notifier, and the previous static notifier is put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        red_progress = resources_.getDrawable(R.drawable.red_progress);
        green_progress = resources_.getDrawable(R.drawable.green_progress);
        progress_red = resources_.getColor(R.color.progress_red);
        progress_gray = resources_.getColor(R.color.progress_gray);
        progress_green = resources_.getColor(R.color.progress_green);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The two ids come from different R classes: the bar's id is taken from
        // com.belnevia.widget.R, the container's from com.belnevia.msc.R.
        progressContainer = (LinearLayout) hasViews.findViewById(com.belnevia.msc.R.id.progress_container);
        progressBar = (ProgressBar) hasViews.findViewById(R.id.progress_bar);
    }
}
