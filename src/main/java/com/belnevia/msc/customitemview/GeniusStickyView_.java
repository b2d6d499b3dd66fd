/*
 * Builds the sticky tip view in code. The first onFinishInflate inflates genius_sticky_view into
 * the view. The instance's notifier then calls onViewChanged, which stores the tip text view and
 * sends its taps to clickItem. init_ in the constructor registers that listener on this instance's
 * notifier and restores the global one. build performs the inflation that the framework skips for
 * views created with new.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeniusStickyView_ extends GeniusStickyView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GeniusStickyView_(Context context) {
        super(context);
        init_();
    }

    public static GeniusStickyView build(Context context) {
        GeniusStickyView_ instance = new GeniusStickyView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guard against a second inflation when build and the framework both call this method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.genius_sticky_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The registration between the swap and the restore reaches only this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no tv_genius_tip, the field is null and no tap handler is attached.
        tv_genius_tip = ((TextView) hasViews.findViewById(R.id.tv_genius_tip));
        {
            // The same view is looked up a second time, only to attach the tap handler.
            View view = hasViews.findViewById(R.id.tv_genius_tip);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Qualified with the outer instance, because inside the anonymous listener
                        // "this" is the listener itself.
                        GeniusStickyView_.this.clickItem();
                    }
                });
            }
        }
    }
}
