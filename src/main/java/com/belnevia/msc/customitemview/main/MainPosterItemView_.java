/*
 * Ties MainPosterItemView to layout_main_poster_item_view. Both constructors call init_, which
 * injects DisplayOption into options and sets a LauncherHandler. onFinishInflate inflates the
 * layout once and notifies onViewChanged, which finds posterView and then runs afterViews to
 * attach the poster tap listener. The two-argument constructor serves XML inflation, where the
 * framework calls onFinishInflate; build serves creation in code and calls it itself.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.util.AttributeSet;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.widget.views.poster.PosterView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainPosterItemView_
    extends MainPosterItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainPosterItemView_(Context context) {
        super(context);
        // init_ runs after the parent constructor, including its Guice injection, has returned.
        init_();
    }

    public MainPosterItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens only on the first call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_main_poster_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        options = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MainPosterItemView build(Context context) {
        MainPosterItemView_ instance = new MainPosterItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        posterView = ((PosterView) hasViews.findViewById(R.id.posterView));
        // afterViews must follow the findViewById, since it calls
        // posterView.setOnItemClickListener.
        afterViews();
    }

}
