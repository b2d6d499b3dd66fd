/*
 * Subclass that inflates the job row layout, looks up its child views into the inherited fields
 * and supplies the shared DisplayOption instance. A view created in code goes through build, which
 * calls onFinishInflate itself, and the flag stops a second inflation when onFinishInflate runs
 * again. Inflation fires the notifier, which calls onViewChanged to fill the fields, so bindView
 * must not run before that.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParttimeGeniusItemView_
    extends ParttimeGeniusItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip inflate and the view lookup.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ParttimeGeniusItemView_(Context context) {
        super(context);
        init_();
    }

    public static ParttimeGeniusItemView build(Context context) {
        ParttimeGeniusItemView_ instance = new ParttimeGeniusItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.parttime_genius_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only while the listener registers, and then the
        // previous notifier is restored. The registration therefore lands on this instance's
        // notifier and not on an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks that id.
        tv_attr = ((TextView) hasViews.findViewById(R.id.tv_tags_items));
        ratingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBar));
        job_icon = ((ImageView) hasViews.findViewById(R.id.job_icon));
        tv_recommend = ((TextView) hasViews.findViewById(R.id.tv_recommend));
        tv_salary = ((TextView) hasViews.findViewById(R.id.tv_salary));
        tv_job_title = ((TextView) hasViews.findViewById(R.id.tv_job_title));
        tv_salary_unit = ((TextView) hasViews.findViewById(R.id.tv_salary_unit));
        tv_location = ((TextView) hasViews.findViewById(R.id.tv_location));
        tv_distance = ((TextView) hasViews.findViewById(R.id.tv_distance));
        tv_time = ((TextView) hasViews.findViewById(R.id.tv_time));
        tv_status = ((TextView) hasViews.findViewById(R.id.tv_status));
        container = hasViews.findViewById(R.id.home_item_container);
    }

}
