/*
 * Subclass of PrOrderItemView that inflates its layout and binds its child views. The constructor
 * runs init_, which registers this view with its own notifier and fills displayOption. build then
 * calls onFinishInflate, which inflates the layout once and fires onViewChanged to look up each
 * widget by id.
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

public final class PrOrderItemView_ extends PrOrderItemView implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout twice when onFinishInflate is called more than once, for
     * example by build and again by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PrOrderItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this factory rather than the constructor alone; without the explicit onFinishInflate
     * call the child views stay null.
     */
    public static PrOrderItemView build(Context context) {
        PrOrderItemView_ instance = new PrOrderItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pr_order_item_view, this);
            // Must follow the inflate call so the lookups find the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped only around registration, so this view's listener goes to its
        // own notifier and the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up among this view's inflated children; an id missing from the layout
        // leaves that field null.
        tv_salary_unit = (TextView) hasViews.findViewById(R.id.tv_salary_unit);
        tv_job_title = (TextView) hasViews.findViewById(R.id.tv_job_title);
        container = hasViews.findViewById(R.id.container);
        tv_status = (TextView) hasViews.findViewById(R.id.tv_status);
        tv_company = (TextView) hasViews.findViewById(R.id.tv_company);
        bgContainer = hasViews.findViewById(R.id.bgContainer);
        job_icon = (ImageView) hasViews.findViewById(R.id.job_icon);
        tv_tag_one = (TextView) hasViews.findViewById(R.id.tv_tag_one);
        tv_salary = (TextView) hasViews.findViewById(R.id.tv_salary);
        tv_tag_two = (TextView) hasViews.findViewById(R.id.tv_tag_two);
    }
}
