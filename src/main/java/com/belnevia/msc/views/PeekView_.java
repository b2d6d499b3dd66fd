/*
 * Subclass of PeekView that supplies its dependencies: the constructor fetches the DisplayOption_
 * and LauncherHandler_ instances for the context, and build constructs a view and fires the
 * view-changed notification once by calling onFinishInflate itself.
 */
package com.belnevia.msc.views;

import android.content.Context;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PeekView_ extends PeekView implements HasViews {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PeekView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // This guard sends notifyViewChanged only on the first call, even when onFinishInflate is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed while the fields are filled and the previous one is
        // restored afterward, so the global notifier state is unchanged once init_ returns.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static PeekView build(Context context) {
        PeekView_ instance = new PeekView_(context);
        // A view built in code is not inflated from XML, so build calls onFinishInflate directly.
        instance.onFinishInflate();
        return instance;
    }
}
