/*
 * Builds a profession row in code from the child_item_view layout: a label, a check icon and a
 * tappable container. The first onFinishInflate inflates the layout into the view. The instance's
 * notifier then calls onViewChanged, which stores the label and icon and sends container taps to
 * containerClick. init_ registers that listener in the constructor, before any inflation. build
 * runs the inflation itself, because views made with new are not inflated by the framework.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfessionItemView_ extends ProfessionItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfessionItemView_(Context context) {
        super(context);
        init_();
    }

    public static ProfessionItemView build(Context context) {
        ProfessionItemView_ instance = new ProfessionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout used is child_item_view, not one named after this class.
            inflate(getContext(), R.layout.child_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to this instance's notifier, which is current only between the two
        // replaceNotifier calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields are null when the layout lacks these ids.
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        checkImageView = ((ImageView) hasViews.findViewById(R.id.checkImageView));
        {
            // The tap target is the container, so a tap anywhere on it counts, not only on the
            // text or icon.
            View view = hasViews.findViewById(R.id.container);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Qualified with the outer class, because "this" inside the listener is
                        // the listener.
                        ProfessionItemView_.this.containerClick();
                    }
                });
            }
        }
    }
}
