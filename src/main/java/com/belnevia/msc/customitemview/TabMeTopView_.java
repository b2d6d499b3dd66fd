/*
 * Subclass of TabMeTopView that injects its helpers and binds its child views through
 * AndroidAnnotations. The constructor runs init_, which makes this instance's notifier current,
 * registers the view as its listener, and fills userUtil and displayOption before restoring the
 * previous notifier. onFinishInflate inflates the layout once and fires the notifier. The notifier
 * then calls onViewChanged, which looks up the child views and attaches the click handler. Until
 * that has happened, every view field is null.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabMeTopView_ extends TabMeTopView implements HasViews, OnViewChangedListener {
    /**
     * Guards onFinishInflate so the layout is inflated and the views are bound only on the first
     * call, however many times the method runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabMeTopView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory for views created in code. The constructor does not inflate, so build calls
     * onFinishInflate itself and returns a view whose fields are set.
     */
    public static TabMeTopView build(Context context) {
        TabMeTopView_ instance = new TabMeTopView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_tab_me_top_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current static notifier is swapped only while registering. This sends the
        // registration to this view's own notifier and leaves the previous one in place
        // afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userUtil = UserUtil_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarView = (CircleImageView) hasViews.findViewById(R.id.iv_avatar);
        iv_decoration = (ImageView) hasViews.findViewById(R.id.iv_annotation);
        nameView = (TextView) hasViews.findViewById(R.id.tv_name);
        labelView = (TextView) hasViews.findViewById(R.id.tv_label);
        bg_wall_image_view = ((android.widget.ImageView) hasViews.findViewById(R.id.bg_wall_image_view));
        phoneView = (TextView) hasViews.findViewById(R.id.tv_phone_num);
        View view_layout_top = hasViews.findViewById(R.id.layout_top);
        // The handler is attached only if layout_top is found in the inflated layout, and it
        // forwards to clickLayoutTop.
        if (view_layout_top != null) {
            view_layout_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TabMeTopView_.this.clickLayoutTop();
                }
            });
        }
    }
}
