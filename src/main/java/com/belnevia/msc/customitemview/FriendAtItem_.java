/*
 * Completes FriendAtItem. At construction it takes DisplayOption and UserUtil instances through
 * getInstance_. The first onFinishInflate then inflates R.layout.friend_at_item and calls
 * onViewChanged to find the name, badge and avatar views. build runs both steps, while a bare
 * constructor leaves the views null until onFinishInflate runs.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendAtItem_
    extends FriendAtItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendAtItem_(Context context) {
        super(context);
        init_();
    }

    public static FriendAtItem build(Context context) {
        FriendAtItem_ instance = new FriendAtItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops repeated calls from adding the layout twice, while super.onFinishInflate
        // still runs on each call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.friend_at_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_decoration = ((ImageView) hasViews.findViewById(R.id.iv_decoration));
        // In the layout the avatar view has the id avatar rather than iv_head.
        iv_head = ((CircleImageView) hasViews.findViewById(R.id.avatar));
        tv_friend_name = ((TextView) hasViews.findViewById(R.id.tv_friend_name));
    }

}
