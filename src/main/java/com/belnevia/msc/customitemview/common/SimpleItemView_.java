/*
 * Concrete form of SimpleItemView that supplies its fields. The constructor creates the
 * preferences, display options and launcher handler. onFinishInflate, reached through build or the
 * framework, inflates item_simple_cell once and notifies this instance. onViewChanged then looks
 * up the five views and attaches the container click listener that calls containerClick.
 */
package com.belnevia.msc.customitemview.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SimpleItemView_ extends SimpleItemView implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SimpleItemView_(Context context) {
        super(context);
        init_();
    }

    public static SimpleItemView build(Context context) {
        SimpleItemView_ instance = new SimpleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation when build and the framework both call
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_simple_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration happens while this instance's notifier is current, and the previous
        // notifier is restored at the end, so only this view receives its own notifyViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        defaultPrefs = new UserPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        option = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        container = ((RelativeLayout) hasViews.findViewById(R.id.container));
        tv_biz = ((TextView) hasViews.findViewById(R.id.tv_biz));
        subTitleTV = ((TextView) hasViews.findViewById(R.id.subTitleTV));
        titleTV = ((TextView) hasViews.findViewById(R.id.titleTV));
        // Without a container in the layout, no listener is attached and the row does nothing on
        // click.
        if (container!= null) {
            container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SimpleItemView_.this.containerClick();
                }

            }
            );
        }
    }

}
