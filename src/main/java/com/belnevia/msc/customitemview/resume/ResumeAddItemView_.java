/*
 * Builds the resume "add item" row. build(Context) constructs the view and calls onFinishInflate,
 * which inflates R.layout.resume_add_item_view into it and then fires the view's own
 * OnViewChangedNotifier. That notifier calls onViewChanged, which binds container and
 * titleTextView and sends clicks on the container to containerClick.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeAddItemView_ extends ResumeAddItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls go straight to super; the layout is added
     * and the fields are bound at most once per instance.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeAddItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates the layout; an instance made with the
     * constructor alone has no children and null fields.
     */
    public static ResumeAddItemView build(Context context) {
        ResumeAddItemView_ instance = new ResumeAddItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_add_item_view, this);
            // Fired after the inflate so findViewById in onViewChanged can reach the new children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this view's notifier and returns the one it displaced.
        // Registering while it is installed ties this listener to this instance alone, and putting
        // the old one back leaves any other construction in progress unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = hasViews.findViewById(R.id.container);
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        {
            // The container is looked up a second time just to attach the click listener; if the
            // layout lacks it, no listener is set and the click is dropped.
            View view = hasViews.findViewById(R.id.container);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ResumeAddItemView_.this.containerClick();
                    }
                });
            }
        }
    }
}
