/*
 * Inflates layout_practice_list_item_view into itself and fills the parent's view fields and
 * displayOption. The constructor runs init_, which registers this view on its own notifier.
 * onFinishInflate then inflates the layout and fires that notifier, and onViewChanged looks up
 * each child by id. alreadyInflated_ stops a second onFinishInflate call from inflating the layout
 * again.
 */
package com.belnevia.msc.practice;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PracticeListItemView_ extends PracticeListItemView
        implements HasViews, OnViewChangedListener {
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PracticeListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the bare constructor, which does not inflate; without inflation every
     * view field stays null and bindView would throw.
     */
    public static PracticeListItemView build(Context context) {
        PracticeListItemView_ instance = new PracticeListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_practice_list_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own while registering, then
        // restored. This makes the registration land on this instance's notifier and not on
        // whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_tag_one = (TextView) hasViews.findViewById(R.id.tv_tag_one);
        tv_salary = (TextView) hasViews.findViewById(R.id.tv_salary);
        tv_job_title = (TextView) hasViews.findViewById(R.id.tv_job_title);
        tv_company = (TextView) hasViews.findViewById(R.id.tv_company);
        job_icon = (ImageView) hasViews.findViewById(R.id.job_icon);
        tv_recommend = (TextView) hasViews.findViewById(R.id.tv_recommend);
        bgContainer = hasViews.findViewById(R.id.bg_container);
        tv_tag_two = (TextView) hasViews.findViewById(R.id.tv_tag_two);
        tv_salary_unit = (TextView) hasViews.findViewById(R.id.tv_salary_unit);
    }
}
