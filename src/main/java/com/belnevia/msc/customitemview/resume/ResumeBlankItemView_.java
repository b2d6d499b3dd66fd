/*
 * A final subclass that builds the spacer row's view tree from resume_blank_item_view and fills
 * the container and lineView fields. The constructor registers the instance as a view-changed
 * listener. build() then calls onFinishInflate(), which inflates once and fires the notifier so
 * that onViewChanged() can look up the children.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeBlankItemView_
        extends ResumeBlankItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Lets repeated onFinishInflate calls inflate and bind only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeBlankItemView_(Context context) {
        super(context);
        init_();
    }

    public static ResumeBlankItemView build(Context context) {
        ResumeBlankItemView_ instance = new ResumeBlankItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_blank_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's own notifier so the registration lands on it, then restores the
        // previous one so other views are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Without these lookups, the container and lineView fields that bindView uses would stay
        // null.
        container = hasViews.findViewById(R.id.container);
        lineView = hasViews.findViewById(R.id.lineView);
    }

}
