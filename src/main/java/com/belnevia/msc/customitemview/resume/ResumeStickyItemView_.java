/*
 * Inflates resume_sticky_item_view, finds the title and look-over views, and sends look-over taps
 * to clickGrowth. Construction only registers the listener through a temporarily swapped notifier.
 * build() runs the single inflation that triggers onViewChanged.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeStickyItemView_
        extends ResumeStickyItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set before inflating, so a repeated onFinishInflate skips inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeStickyItemView_(Context context) {
        super(context);
        init_();
    }

    public static ResumeStickyItemView build(Context context) {
        ResumeStickyItemView_ instance = new ResumeStickyItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_sticky_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The temporary swap ties registration to this instance's notifier; the previous notifier
        // is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The title field is bound to the itemTextView id.
        titleTextView = ((TextView) hasViews.findViewById(R.id.itemTextView));
        btnLookOver = ((TextView) hasViews.findViewById(R.id.btnLookOver));
        // The listener is attached whether or not bindView hides the button later; an INVISIBLE
        // view receives no touch events, so taps then do nothing.
        if (btnLookOver != null) {
            btnLookOver.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResumeStickyItemView_.this.clickGrowth();
                }
            });
        }
    }

}
