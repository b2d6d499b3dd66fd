/*
 * Builds MainServiceGridViewItemView. The constructor injects the data service, and build()
 * inflates the layout. Inflation then looks up the GridView through onViewChanged, before the
 * parent's onFinishInflate creates the adapter. Views are assigned only when the notifier calls
 * onViewChanged after inflation.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.service.MainListDataService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainServiceGridViewItemView_ extends MainServiceGridViewItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflate, so later onFinishInflate calls skip inflating and run only the
     * parent step.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainServiceGridViewItemView_(final Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor does not inflate the layout, so callers use build(), which also runs
     * onFinishInflate.
     */
    public static MainServiceGridViewItemView build(final Context context) {
        MainServiceGridViewItemView_ instance = new MainServiceGridViewItemView_(context);
        instance.onFinishInflate();

        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_main_servicegrid_itemv, this);
            // Fires onViewChanged so gridView is assigned before super.onFinishInflate hands it
            // the adapter.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this view's own while init_ runs, so the listener
        // registers on this view's notifier; the previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mainListDataService = MainListDataService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
    }

}
