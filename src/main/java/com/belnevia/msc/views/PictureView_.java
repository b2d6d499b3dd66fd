/*
 * Subclass of PictureView that fills its resource-driven fields. Each constructor reads the two
 * spacing dimensions into divider and padding, fetches DisplayOption_, and registers itself on
 * this view's own notifier. On the first onFinishInflate that notifier calls onViewChanged, which
 * runs afterView to compute twoWidth and threeWidth. Until onFinishInflate runs, the grid cell
 * widths stay 0.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PictureView_ extends PictureView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PictureView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public PictureView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public PictureView_(Context context, boolean isShowFailed) {
        super(context, isShowFailed);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // This guard lets notifyViewChanged, and so afterView, run only once even if
        // onFinishInflate is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installing this view's notifier first makes registerOnViewChangedListener below attach
        // to this instance; the previous notifier is restored after that.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        divider = resources_.getDimension(R.dimen.picMargin);
        padding = resources_.getDimension(R.dimen.tweet_content_space);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is reached from the first onFinishInflate, when divider and padding already hold
        // their resource values.
        afterView();
    }
}
