/*
 * Adds view binding to QaMyQuestionsActivity. After the base onCreate, it sets
 * activity_qa_my_questions, which makes onViewChanged assign the tab indicator and view pager and
 * then call afterViews. No intent extras are read, so init_ only registers the view-change
 * listener and the builder carries nothing but the target class.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaMyQuestionsActivity_ extends QaMyQuestionsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this activity's notifier current, the registration in init_ attaches here. The
        // prior notifier returns once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout comes after the base onCreate, so afterViews cannot run before it.
        setContentView(R.layout.activity_qa_my_questions);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies only after super has installed the content, so findViewById in
        // onViewChanged sees the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QaMyQuestionsActivity_.IntentBuilder_ intent(Context context) {
        return new QaMyQuestionsActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The extra onBackPressed call applies only on SDK levels under 5 and only to the first
        // back event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        // afterViews sees indicator and viewPager already assigned; either one is null if the
        // layout has no such id.
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaMyQuestionsActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaMyQuestionsActivity_.class);
        }
    }
}
