/*
 * Inflates resume_tag_item_view, binds the FlowLayout to the container id, and loads an int color
 * array into tagColors during construction. build() performs the single inflation. Its
 * notification sets the layout field and attaches the click listener that calls containerClick.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.belnevia.msc.R;
import com.belnevia.msc.views.FlowLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeTagItemView_
        extends ResumeTagItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeTagItemView_(Context context) {
        super(context);
        init_();
    }

    public static ResumeTagItemView build(Context context) {
        ResumeTagItemView_ instance = new ResumeTagItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_tag_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Read from resources once per instance during construction.
        tagColors = resources_.getIntArray(R.array.element_color__resume_tag);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container id is cast to FlowLayout, so the layout must declare that type under this
        // id or the cast throws.
        flowLayout = ((FlowLayout) hasViews.findViewById(R.id.container));
        if (flowLayout != null) {
            // The tag TextViews added in bindView get no listener of their own, so this single
            // listener is the row's only tap handler.
            flowLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResumeTagItemView_.this.containerClick();
                }
            });
        }
    }

}
