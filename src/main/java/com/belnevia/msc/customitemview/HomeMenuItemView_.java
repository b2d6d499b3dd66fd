/*
 * Builds a HomeMenuItemView in code. init_() creates a preference helper and fetches the launcher
 * and display helpers, then registers this view with its own notifier. build() calls
 * onFinishInflate(), which inflates the menu item layout once and fires the notifier, so
 * onViewChanged() looks up the icon, label and tip views and routes container taps to
 * containerClick().
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeMenuItemView_ extends HomeMenuItemView implements HasViews, OnViewChangedListener {
    /**
     * Makes sure the layout is inflated only once, even if onFinishInflate() is reached more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HomeMenuItemView_(final Context context) {
        super(context);
        init_();
    }

    public static HomeMenuItemView build(final Context context) {
        final HomeMenuItemView_ instance = new HomeMenuItemView_(context);
        // Inflates and binds the children right away, because no XML parent will trigger
        // onFinishInflate() for a view created in code.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_home_menu_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Each view gets its own UserPrefs_ instance, while the launcher and display helpers come
        // from getInstance_.
        defaultPrefs = new UserPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iconImageView = (ImageView) hasViews.findViewById(R.id.iconImageView);
        subTextView = (TextView) hasViews.findViewById(R.id.subTextView);
        textView = (TextView) hasViews.findViewById(R.id.textView);
        // Without a container in the layout, taps are not handled at all.
        View container = hasViews.findViewById(R.id.container);
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeMenuItemView_.this.containerClick();
                }
            });
        }
    }

}
