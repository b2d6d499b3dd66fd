/*
 * Builds the experience row from resume_content_item_view, reads the toNow string, and wires click
 * and long-click on the container to containerClick and containLongClick. init_ resolves the
 * string and registers the listener during construction. build() then triggers the single
 * inflation. Its notification fills the five view fields and attaches the listeners, so the row is
 * ready for bindView.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeContentItemView_
        extends ResumeContentItemView
        implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so later onFinishInflate calls only reach super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeContentItemView_(Context context) {
        super(context);
        init_();
    }

    public static ResumeContentItemView build(Context context) {
        // build() both constructs and inflates; the bare constructor alone leaves the view fields
        // unset.
        ResumeContentItemView_ instance = new ResumeContentItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_content_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = getContext().getResources();
        // Resolved once per instance, before bindView ever reads it.
        toNow = resources_.getString(R.string.toNow);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The title field is bound to the itemTextView id.
        titleTextView = ((TextView) hasViews.findViewById(R.id.itemTextView));
        timeTextView = ((TextView) hasViews.findViewById(R.id.timeTextView));
        tvCertView = ((TextView) hasViews.findViewById(R.id.tv_cert_view));
        arrowView = ((ImageView) hasViews.findViewById(R.id.arrowView));
        contextTextView = ((TextView) hasViews.findViewById(R.id.contextTextView));
        View view_container = hasViews.findViewById(R.id.container);
        // Listeners are attached only when the layout contains the container id; otherwise taps do
        // nothing.
        if (view_container!= null) {
            view_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResumeContentItemView_.this.containerClick();
                }
            });
            view_container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ResumeContentItemView_.this.containLongClick();
                    // Returning true consumes the long press, so no click follows it. This holds
                    // even for certified rows, where nothing is posted.
                    return true;
                }
            });
        }
    }

}
