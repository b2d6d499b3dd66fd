/*
 * Builds the job point row view. The constructor registers it for binding, and the first
 * onFinishInflate inflates job_point_item_view into it. onViewChanged then fills the title,
 * distance, number-background and number fields and sends clicks on home_item_container to
 * containerClick. Create it through build, which runs the inflation step.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobPointItemView_ extends JobPointItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so later calls skip inflating again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JobPointItemView_(Context context) {
        super(context);
        init_();
    }

    public static JobPointItemView build(Context context) {
        JobPointItemView_ instance = new JobPointItemView_(context);
        // Needed because a view made in code never gets the framework's onFinishInflate.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.job_point_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers on this view's own notifier, then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // titleTextView is taken from tv_address; each field is null when its id is missing from
        // the layout.
        titleTextView = ((TextView) hasViews.findViewById(R.id.tv_address));
        distanceTextView = ((TextView) hasViews.findViewById(R.id.tv_distance));
        numBgImageView = ((ImageView) hasViews.findViewById(R.id.num_panel));
        numTextView = ((TextView) hasViews.findViewById(R.id.tv_num));
        {
            View view = hasViews.findViewById(R.id.home_item_container);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobPointItemView_.this.containerClick();
                    }
                });
            }
        }
    }
}
