/*
 * Builds a FriendItemView row without an XML parent. The constructor runs init_(), which loads two
 * colors and two helper instances into inherited fields and registers this view with its own
 * notifier. build() then calls onFinishInflate(), which inflates the row layout and fires the
 * notifier, so onViewChanged() finds the child views and wires clicks to the inherited container()
 * and bt_action() handlers. Until that inflation has run, every view field stays null.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendItemView_ extends FriendItemView implements HasViews, OnViewChangedListener {
    /**
     * Keeps inflation to a single run, because onFinishInflate() can be reached both from build()
     * and from the framework when the view is inflated from XML.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FriendItemView_(final Context context) {
        super(context);
        init_();
    }

    public static FriendItemView build(final Context context) {
        final FriendItemView_ instance = new FriendItemView_(context);
        // Nothing else would call onFinishInflate() for a view created in code, so build() calls
        // it to inflate the layout and bind the children.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached to this view as its parent, so the child ids can be found on
            // this.
            inflate(getContext(), R.layout.layout_7f030099, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, even when the guard above skipped inflation.
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        {
            msc_title_bar_bg = resources_.getColor(R.color.msc_title_bar_bg);
            register_edit_data_tip = resources_.getColor(R.color.register_edit_data_tip);
        }
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A child missing from the layout leaves its field null, which is why the click wiring
        // below checks for null first.
        iv_decoration = (ImageView) hasViews.findViewById(R.id.iv_decoration);
        bt_action = (Button) hasViews.findViewById(R.id.bt_action);
        tv_college = (TextView) hasViews.findViewById(R.id.tv_college);
        avatar = (CircleImageView) hasViews.findViewById(R.id.avatar);
        user_name = (TextView) hasViews.findViewById(R.id.user_name);
        View container = hasViews.findViewById(R.id.container);
        if (container != null) {
            // A tap anywhere on the container goes to the inherited container() handler.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendItemView_.this.container();
                }
            });
        }
        if (bt_action != null) {
            bt_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendItemView_.this.bt_action();
                }
            });
        }
    }

}
