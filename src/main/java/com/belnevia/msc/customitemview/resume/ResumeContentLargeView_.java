/*
 * Builds the large resume content view. build(Context) constructs it and calls onFinishInflate,
 * which inflates R.layout.resume_content_large_view once and fires the instance's own notifier.
 * onViewChanged then binds contextTextView and sends clicks on the view with id container to
 * containerClick. That container is not stored in a field here.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeContentLargeView_ extends ResumeContentLargeView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice: only the first onFinishInflate adds the layout and notifies,
     * and every call still reaches super.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeContentLargeView_(Context context) {
        super(context);
        init_();
    }

    public static ResumeContentLargeView build(Context context) {
        ResumeContentLargeView_ instance = new ResumeContentLargeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_content_large_view, this);
            // Notifying after inflate is what makes contextTextView non-null when the superclass
            // reads it.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier, registers this view as its listener, then puts back
        // whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contextTextView = ((TextView) hasViews.findViewById(R.id.contextTextView));
        {
            // With no view of this id in the layout, clicks are never wired and containerClick is
            // never called.
            View view = hasViews.findViewById(R.id.container);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ResumeContentLargeView_.this.containerClick();
                    }
                });
            }
        }
    }
}
