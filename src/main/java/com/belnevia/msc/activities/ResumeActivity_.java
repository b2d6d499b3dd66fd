/*
 * Opens the resume screen. onCreate registers this activity with its own view-change notifier
 * before the parent's onCreate runs, then sets the activity_resume layout. Setting the layout
 * fires the notifier, and onViewChanged then calls afterViews; no fields or extras are injected.
 * IntentBuilder_ builds the Intent that launches the screen.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeActivity_
    extends ResumeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that holds this activity as its listener once init_ has registered it. Each
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this one is
        // installed first and the previous one is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_resume);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is the only setup step, so afterViews runs only through the notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every content change notifies, so afterViews can run more than once if content is replaced
     * later.
     */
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

    public static ResumeActivity_.IntentBuilder_ intent(Context context) {
        return new ResumeActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the platform does not call onBackPressed for the back key, so the
        // first, non-repeated press is forwarded explicitly, and the key is still passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Reached only through notifyViewChanged, which happens after the layout is set.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ResumeActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ResumeActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Starts from a support fragment if one is set, then from a framework fragment, and
            // otherwise falls back to the base builder's start.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
