/*
 * Builds the search row in code. The first onFinishInflate inflates search_item_view into the
 * view. The instance's notifier then calls onViewChanged, which stores no fields and only sends
 * taps on tv_search to the parent's tv_search method. init_ registers this view on that notifier
 * in the constructor. build runs the inflation, which the framework skips for views made with new.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchItemView_ extends SearchItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SearchItemView_(Context context) {
        super(context);
        init_();
    }

    public static SearchItemView build(Context context) {
        SearchItemView_ instance = new SearchItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates only once, whatever the number of calls.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.search_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only until the restore below, so the registration
        // lands on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            // The view is looked up only to attach the tap handler; no field keeps it.
            View view = hasViews.findViewById(R.id.tv_search);
            // If the layout lacks tv_search, the row has no tap handler.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The called method has the same name as the view id. Qualifying it with
                        // the outer instance picks the view's method, not one on the listener.
                        SearchItemView_.this.tv_search();
                    }
                });
            }
        }
    }
}
