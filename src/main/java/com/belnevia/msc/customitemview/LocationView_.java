/*
 * Builds a LocationView in code and inflates its location layout once through onFinishInflate().
 * No listener is registered, so no children are looked up after inflation.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationView_ extends LocationView implements HasViews {
    /**
     * Makes sure the layout is attached only once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LocationView_(Context context) {
        super(context);
        init_();
    }

    public static LocationView build(Context context) {
        LocationView_ instance = new LocationView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_location_view, this);
            // Only listeners registered on this notifier are called, and init_() registers none.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is swapped out and put straight back with nothing registered in
        // between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
