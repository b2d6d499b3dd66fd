/*
 * Extends QaFameHomeActivity so that a long "userId" extra from the launching intent lands in the
 * inherited userId field and afterViews runs once a layout is attached. onCreate registers this
 * activity with its own view-change notifier before the base onCreate runs, then sets
 * activity_qa_fame_home. Each setContentView overload fires that notifier, which calls
 * onViewChanged and so afterViews. The static intent method returns a builder whose userId setter
 * writes the same key that injectExtras_ reads.
 */
package com.belnevia.msc.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaFameHomeActivity_ extends QaFameHomeActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ the current notifier means the registration inside init_
        // attaches to it. The previous notifier is put back after the base onCreate, so later
        // registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so afterViews always runs after the
        // base onCreate and never before it.
        setContentView(R.layout.activity_qa_fame_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static QaFameHomeActivity_.IntentBuilder_ intent(Context context) {
        return new QaFameHomeActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is the first back press (repeat count 0) turned into
        // onBackPressed. The event still reaches the base class in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // If the key is missing, userId keeps whatever value it already held.
            if (extras_.containsKey("userId")) {
                userId = extras_.getLong("userId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again lets a newly delivered intent overwrite userId.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QaFameHomeActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QaFameHomeActivity_.class);
        }

        public QaFameHomeActivity_.IntentBuilder_ userId(long userId) {
            return super.extra("userId", userId);
        }
    }
}
