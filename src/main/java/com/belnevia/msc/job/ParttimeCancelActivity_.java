/*
 * Subclass of ParttimeCancelActivity that installs its layout, binds the reason input and the two
 * check images to inherited fields, and sends taps on the self_reason and emp_reason rows to
 * clickSelfReason and clickEmpReason. The intent extras "title" and "orderId" are copied into
 * inherited fields before the base onCreate runs, and again on every setIntent. IntentBuilder_
 * writes the same two keys that injectExtras_ reads. Views are bound only through the
 * setContentView overrides, so the layout is set last in onCreate.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParttimeCancelActivity_ extends ParttimeCancelActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is made current while init_ and the base onCreate run. That
        // way the registerOnViewChangedListener call in init_ attaches this activity to it, not to
        // whichever notifier was current before, which is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content is set after the base onCreate, so the view fields are still null while that
        // runs. This call reaches onViewChanged through the override below.
        setContentView(R.layout.acitivity_parttime_cancel);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the base call, so onViewChanged runs once per
        // call and rebinds every view field to the new hierarchy.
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

    public static ParttimeCancelActivity_.IntentBuilder_ intent(Context context) {
        return new ParttimeCancelActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5, the first back key event (repeat count 0) is turned into
        // onBackPressed, so holding the key does not fire it again. The event still goes on to the
        // base handler.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, so these fields can be null. Each
        // listener below is attached only when its view exists.
        inputView = ((EditText) hasViews.findViewById(R.id.et_reason));
        iv_check_self = ((ImageView) hasViews.findViewById(R.id.iv_check_self));
        iv_check_emp = ((ImageView) hasViews.findViewById(R.id.iv_check_emp));
        {
            View view = hasViews.findViewById(R.id.self_reason);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimeCancelActivity_.this.clickSelfReason();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.emp_reason);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimeCancelActivity_.this.clickEmpReason();
                    }
                });
            }
        }
    }

    private void injectExtras_() {
        // A field is overwritten only when its key is present, so a missing extra keeps the
        // field's earlier value. With no extras at all, nothing changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("orderId")) {
                orderId = extras_.getLong("orderId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras lets a later setIntent update title and orderId, but views already
        // on screen are not refreshed by this.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds an explicit intent for this subclass. Each setter returns the builder so calls can
     * chain, and its key string must match the one in injectExtras_.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ParttimeCancelActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ParttimeCancelActivity_.class);
        }

        public ParttimeCancelActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public ParttimeCancelActivity_.IntentBuilder_ orderId(long orderId) {
            return super.extra("orderId", orderId);
        }
    }
}
