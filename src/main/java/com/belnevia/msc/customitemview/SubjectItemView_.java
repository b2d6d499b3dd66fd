/*
 * Inflates the subject row layout a single time, binds its title, body, read-count and image
 * views, and routes clicks on the container to containerClick. The constructor's init_ fetches the
 * display options that bindView uses for image loading, and build creates and inflates an instance
 * from code.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubjectItemView_ extends SubjectItemView implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated and the click listener attached at most once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubjectItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate directly because an instance made with new has no XML inflation to
     * trigger it.
     */
    public static SubjectItemView build(Context context) {
        SubjectItemView_ instance = new SubjectItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children under this view, so the lookups in onViewChanged find
            // them.
            inflate(getContext(), R.layout.layout_subject_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Display options are fetched while this instance's notifier is current, before any view
        // is inflated.
        options = DisplayOption_.getInstance_(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleTextView = ((TextView) hasViews.findViewById(R.id.title));
        contentTextView = ((TextView) hasViews.findViewById(R.id.content));
        scanNumTextView = ((TextView) hasViews.findViewById(R.id.scan_num));
        imageView = ((ImageView) hasViews.findViewById(R.id.image));
        // A missing container leaves the row without click handling instead of failing.
        View view = hasViews.findViewById(R.id.container);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubjectItemView_.this.containerClick();
                }

            }
            );
        }
    }

}
