/*
 * Builds the job progress view and supplies its resources and child views. init_, run by either
 * constructor, loads the bar drawables and point colours and registers the view for change
 * notices. The first onFinishInflate inflates the layout and fires the notifier, so onViewChanged
 * finds the point container and the progress bar.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belnevia.widget.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobProgressView_ extends JobProgressView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JobProgressView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Used when the view is inflated from XML, where the framework calls onFinishInflate itself.
     */
    public JobProgressView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static JobProgressView build(Context context) {
        JobProgressView_ instance = new JobProgressView_(context);
        // A view built in code gets no inflation callback, so the layout is inflated here before
        // the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_7f030119, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Resources are loaded at construction, before any bind, so showPoints can use them
        // immediately.
        Resources resources_ = getContext().getResources();
        green_progress = (resources_.getDrawable(R.drawable.green_progress));
        red_progress = (resources_.getDrawable(R.drawable.red_progress));
        progress_green = (resources_.getColor(R.color.progress_green));
        progress_red = (resources_.getColor(R.color.progress_red));
        progress_gray = (resources_.getColor(R.color.progress_gray));
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressContainer = ((LinearLayout) hasViews.findViewById(R.id.progress_container));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
    }

}
