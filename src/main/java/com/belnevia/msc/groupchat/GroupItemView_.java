/*
 * Lets a GroupItemView be created in code. build constructs it and calls onFinishInflate directly,
 * which inflates group_chat_item_view into the view, notifies listeners, and then lets the parent
 * find its text views and set the click listener.
 */
package com.belnevia.msc.groupchat;

import android.content.Context;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupItemView_
    extends GroupItemView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GroupItemView_(Context context) {
        super(context);
        init_();
    }

    public static GroupItemView build(Context context) {
        GroupItemView_ instance = new GroupItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second onFinishInflate call, from the platform or from build, from
        // inflating the layout a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.group_chat_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
