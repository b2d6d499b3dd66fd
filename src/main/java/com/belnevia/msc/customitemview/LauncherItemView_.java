/*
 * Builds a LauncherItemView in code. init_() fetches the display and launcher helpers and
 * registers this view with its own notifier. build() inflates the layout once through
 * onFinishInflate(), and the notifier then calls onViewChanged(), which finds the label, image and
 * button children. Both the container and the button image lead to the same containerClick()
 * launch.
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

@Deprecated
public final class LauncherItemView_ extends LauncherItemView implements HasViews, OnViewChangedListener {
    /**
     * Makes onFinishInflate() inflate only the first time it is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LauncherItemView_(final Context context) {
        super(context);
        init_();
    }

    public static LauncherItemView build(final Context context) {
        final LauncherItemView_ instance = new LauncherItemView_(context);
        // Views created in code have no XML parent to call onFinishInflate(), so build() does it
        // to inflate and bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_launcher_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These ids match the ones used for the label and image of the image-tip item.
        textView = (TextView) hasViews.findViewById(R.id.textView_7f0d0385);
        imageView = (ImageView) hasViews.findViewById(R.id.imageView_7f0d0222);
        btnImageView = (ImageView) hasViews.findViewById(R.id.btnImageView);
        View container = hasViews.findViewById(R.id.container);
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherItemView_.this.containerClick();
                }
            });
        }
        if (btnImageView != null) {
            // A tap on the button image does exactly what a tap on the container does.
            btnImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LauncherItemView_.this.containerClick();
                }
            });
        }
    }

}
