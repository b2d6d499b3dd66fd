package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Inflates the row layout into this view, then assigns the fields and the row click.
 */
public final class MovementItemView_ extends MovementItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MovementItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Creation from code. It triggers inflation by calling onFinishInflate directly.
     */
    public static MovementItemView build(Context context) {
        MovementItemView_ instance = new MovementItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), 2130903314, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    /**
     * Both helpers are fetched in the constructor, before inflation, so they exist by the time
     * bindView or a click uses them.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Maps the inflated views to the view fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        timeTextView = (TextView) hasViews.findViewById(2131558906);
        addressTextView = (TextView) hasViews.findViewById(2131559315);
        tagTextView = (TextView) hasViews.findViewById(2131558909);
        titleTextView = (TextView) hasViews.findViewById(2131558576);
        movementImageView = (ImageView) hasViews.findViewById(2131558946);
        joinTextView = (TextView) hasViews.findViewById(2131559313);
        topTextView = (TextView) hasViews.findViewById(2131559312);
        likeTextView = (TextView) hasViews.findViewById(2131559314);

        // The click goes to a container found by id, not to the row itself. If the layout lacks
        // it, taps do nothing.
        View view = hasViews.findViewById(2131558707);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MovementItemView_.this.containerClick();
                }
            });
        }
    }
}
