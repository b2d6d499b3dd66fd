/*
 * Builds the trust row in code. The first onFinishInflate inflates sesame_trust_view into the
 * view. The instance's notifier then calls onViewChanged, which stores tvStats and sends taps on
 * rlContent to the parent's rlContent method. init_ registers this view on that notifier in the
 * constructor. build runs the inflation that the framework performs only for views read from XML.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SesameTrustView_ extends SesameTrustView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SesameTrustView_(Context context) {
        super(context);
        init_();
    }

    public static SesameTrustView build(Context context) {
        SesameTrustView_ instance = new SesameTrustView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Stops a second inflation when build and the framework both call this method.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.sesame_trust_view, this);
            // Sets tvStats through onViewChanged before the parent's onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes this instance's notifier current for the registration, and the restore
        // puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Null when the layout has no tvStats.
        tvStats = ((TextView) hasViews.findViewById(R.id.tvStats));
        {
            // Taps are taken on the rlContent container, so the whole block responds, not only the
            // stats text.
            View view = hasViews.findViewById(R.id.rlContent);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The method is named like the container id. The outer-instance qualifier
                        // calls the view's method from inside the listener.
                        SesameTrustView_.this.rlContent();
                    }
                });
            }
        }
    }
}
