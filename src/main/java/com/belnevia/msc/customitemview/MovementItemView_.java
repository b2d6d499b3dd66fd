/*
 * Concrete list-row subclass that inflates layout_movement_item_view, injects DisplayOption and
 * LauncherHandler, maps the eight row views into the parent's fields and routes clicks on the
 * container view to containerClick. The constructor calls init_, which registers this row on its
 * own notifier. onFinishInflate inflates once and fires that notifier, which runs onViewChanged.
 * build() performs both steps, so the returned row is ready for bindView.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementItemView_ extends MovementItemView implements HasViews, OnViewChangedListener {

    /**
     * Makes onFinishInflate inflate and map the layout only on its first call, whether build() or
     * the framework triggers it.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MovementItemView_(Context context) {
        super(context);
        init_();
    }

    public static MovementItemView build(Context context) {
        MovementItemView_ instance = new MovementItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_movement_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This row's notifier occupies the static slot only while both singletons are fetched and
        // the row registers itself, and the previous notifier is restored afterwards.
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
        timeTextView = (TextView) hasViews.findViewById(R.id.timeTextView);
        addressTextView = (TextView) hasViews.findViewById(R.id.addressTextView);
        tagTextView = (TextView) hasViews.findViewById(R.id.tagTextView);
        titleTextView = (TextView) hasViews.findViewById(R.id.titleTextView);
        movementImageView = (ImageView) hasViews.findViewById(R.id.imageView_7f0d0222);
        joinTextView = (TextView) hasViews.findViewById(R.id.joinTextView);
        topTextView = (TextView) hasViews.findViewById(R.id.topTextView);
        likeTextView = (TextView) hasViews.findViewById(R.id.likeTextView);

        // The whole row is the click target. If the layout has no container view, clicks on the
        // row do nothing.
        View view = hasViews.findViewById(R.id.container);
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
