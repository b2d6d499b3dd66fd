/*
 * Builds an announcement row. The constructor registers this view with a private notifier.
 * onFinishInflate inflates the row layout once and fires that notifier, and onViewChanged then
 * binds the content and date text views and routes clicks on the container to clickContainer.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupAnnouncementItemView_ extends GroupAnnouncementItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupAnnouncementItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A row made in code gets no inflater callback, so build calls onFinishInflate itself; a row
     * made with the constructor alone has no child views.
     */
    public static GroupAnnouncementItemView build(Context context) {
        GroupAnnouncementItemView_ instance = new GroupAnnouncementItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a repeated call from inflating the layout a second time, while super's
        // hook still runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.group_announcement_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_content = ((TextView) hasViews.findViewById(R.id.tv_content));
        tv_date = ((TextView) hasViews.findViewById(R.id.tv_date));
        {
            // No click handler is set when the inflated layout has no container view.
            View view = hasViews.findViewById(R.id.container);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        GroupAnnouncementItemView_.this.clickContainer();
                    }
                });
            }
        }
    }
}
