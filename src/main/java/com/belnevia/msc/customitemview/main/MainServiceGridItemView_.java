/*
 * Sets up MainServiceGridItemView from layout_main_service_grid_item_view. The constructor fetches
 * DisplayOption, LauncherHandler and Visitor instances through getInstance_. onFinishInflate
 * inflates the layout once and fires this instance's notifier, and onViewChanged binds imageView
 * and textView and forwards container taps to containerClick. build creates and inflates a view in
 * one step for callers that do not use XML.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.utils.Visitor_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainServiceGridItemView_
    extends MainServiceGridItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * True after the first inflate, so later onFinishInflate calls neither add a second copy of
     * the layout nor rebind listeners.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainServiceGridItemView_(Context context) {
        super(context);
        init_();
    }

    public static MainServiceGridItemView build(Context context) {
        MainServiceGridItemView_ instance = new MainServiceGridItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_main_service_grid_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier, so this instance's notifier is
        // installed for the call and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        visitor = Visitor_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        imageView = ((ImageView) hasViews.findViewById(R.id.imageView));
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        View view_containerView = hasViews.findViewById(R.id.containerView);
        // If the layout lacks containerView, taps are ignored and containerClick is never called.
        if (view_containerView!= null) {
            view_containerView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainServiceGridItemView_.this.containerClick();
                }

            }
            );
        }
    }

}
