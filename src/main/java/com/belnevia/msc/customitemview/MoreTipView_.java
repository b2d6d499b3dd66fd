/*
 * Builds a MoreTipView in code. init_() fetches the launcher helper and registers this view with
 * its own notifier. build() inflates the more-tip layout once through onFinishInflate(), which
 * fires the notifier, and onViewChanged() then routes taps on the container to clickContainer().
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;

import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoreTipView_ extends MoreTipView implements HasViews, OnViewChangedListener {
    /**
     * Stops a repeated onFinishInflate() call from attaching the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoreTipView_(final Context context) {
        super(context);
        init_();
    }

    public static MoreTipView build(final Context context) {
        final MoreTipView_ instance = new MoreTipView_(context);
        // Runs the inflation at once, so the click handler is wired before the view is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_more_tip_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // launcherHandler must be set here, because clickContainer() uses it without a null check.
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // When the layout has no view with this id, taps on the item do nothing.
        View container = hasViews.findViewById(R.id.container_7f0d02a0);
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreTipView_.this.clickContainer();
                }
            });
        }
    }

}
