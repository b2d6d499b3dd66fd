/*
 * Builds MainSignInItemView. init_ loads the counter label string and the job data service, and
 * build() inflates the layout. onViewChanged assigns the three views once inflation finishes. All
 * of this happens before bindView, which uses each of these fields.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.JobListDataService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainSignInItemView_ extends MainSignInItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflate, so repeat onFinishInflate calls run only the parent step.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainSignInItemView_(final Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor does not inflate the layout; build() does, so the views exist before
     * binding.
     */
    public static MainSignInItemView build(final Context context) {
        MainSignInItemView_ instance = new MainSignInItemView_(context);
        instance.onFinishInflate();

        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_main_contentsign_itemv, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Routes listener registration to this view's own notifier, then restores whichever
        // notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        strTodayWork = getContext().getResources().getString(R.string.str_today_work);
        service = JobListDataService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the layout this view has just inflated.
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        linearLayout = ((LinearLayout) hasViews.findViewById(R.id.linearLayout));
    }

}
