/*
 * Wires a LifeMenuItemView to the layout_life_menu_item_view layout. Construction injects
 * DisplayOption and LauncherHandler instances through getInstance_. onFinishInflate inflates the
 * layout into this view a single time and notifies the instance's own notifier, whose callback
 * onViewChanged binds textView and iconImageView and sends container taps to containerClick. build
 * is the entry point for views created in code, since it runs onFinishInflate itself.
 */
package com.belnevia.msc.customitemview.life;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LifeMenuItemView_
    extends LifeMenuItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set before inflating, so a second onFinishInflate call only forwards to the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LifeMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public static LifeMenuItemView build(Context context) {
        LifeMenuItemView_ instance = new LifeMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_life_menu_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the fields are bound, so parent code in onFinishInflate can already use them.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced only for the duration of registration; restoring
        // previousNotifier leaves the global slot as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        iconImageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        View view_containerView = hasViews.findViewById(R.id.containerView);
        if (view_containerView!= null) {
            view_containerView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    LifeMenuItemView_.this.containerClick();
                }

            }
            );
        }
    }

}
