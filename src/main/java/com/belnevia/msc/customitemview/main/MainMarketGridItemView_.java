/*
 * Builds the market grid cell from the main_cell_marketgriditem layout, supplies its launcher
 * handler and display options, and wires the child views. build constructs the view and calls
 * onFinishInflate. The first such call inflates the layout into this view and notifies the
 * listener, so onViewChanged finds the image and both text views and hooks the container click to
 * containerClick. These fields must be bound before bindView runs, since bindView reads them.
 */
package com.belnevia.msc.customitemview.main;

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

public final class MainMarketGridItemView_
    extends MainMarketGridItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so later calls skip inflating and notifying again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMarketGridItemView_(Context context) {
        super(context);
        init_();
    }

    public static MainMarketGridItemView build(Context context) {
        MainMarketGridItemView_ instance = new MainMarketGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_cell_marketgriditem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The listener is registered on this view's own notifier by swapping it in as the static
        // current one, then restoring the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        subTextView = ((TextView) hasViews.findViewById(R.id.subTextView));
        titleTextView = ((TextView) hasViews.findViewById(R.id.titleTextView));
        View view_container = hasViews.findViewById(R.id.container);
        if (view_container!= null) {
            view_container.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    containerClick();
                }

            });
        }
    }

}
