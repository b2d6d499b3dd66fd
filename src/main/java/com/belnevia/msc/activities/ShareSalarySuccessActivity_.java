/*
 * Opens the screen shown after a salary share, carrying a pair and an order. Before the parent's
 * onCreate, init_ registers with this activity's notifier and reads both extras. Setting the
 * layout triggers onViewChanged, which binds two text views, hooks the rate button to btn_rate and
 * then calls afterViews. The builder's pair and ptOrder methods write the keys that injectExtras_
 * reads.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.type.TPair;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareSalarySuccessActivity_
    extends ShareSalarySuccessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired from every setContentView overload. It delivers onViewChanged to this activity once
     * registered.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers through the static current notifier, so this instance's one is installed
        // for that call and the old one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_share_salary_success);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent's onCreate, so pair and ptOrder are available to it
        // and to afterViews.
        injectExtras_();
    }

    /**
     * Notifying after each content change also re-attaches the rate click listener on the new
     * views.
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

    public static ShareSalarySuccessActivity_.IntentBuilder_ intent(Context context) {
        return new ShareSalarySuccessActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key does not reach onBackPressed by itself, so a first press
        // is forwarded and the key also goes to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        tv_body = ((TextView) hasViews.findViewById(R.id.tv_body));
        {
            // The button is looked up but not kept in a field. If the layout lacks it, no listener
            // is attached and btn_rate never runs.
            View view = hasViews.findViewById(R.id.btn_rate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The call goes through the outer instance, so btn_rate acts on this
                        // activity rather than the clicked view.
                        ShareSalarySuccessActivity_.this.btn_rate();
                    }

                });
            }
        }
        // Runs after the text views are bound and the click listener is attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked separately, so one can be present without the other. A missing
            // key keeps the field's earlier value.
            if (extras_.containsKey("pair")) {
                // A stored value that is not a TPair throws ClassCastException here.
                pair = ((TPair) extras_.getSerializable("pair"));
            }
            if (extras_.containsKey("ptOrder")) {
                ptOrder = ((TPtOrder) extras_.getSerializable("ptOrder"));
            }
        }
    }

    /**
     * Re-runs injectExtras_ on the new Intent so both fields match it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ShareSalarySuccessActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ShareSalarySuccessActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Prefers the support fragment, then the framework fragment, and otherwise delegates
            // to the base builder.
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

        /**
         * Writes under "pair", matching injectExtras_. A null argument still creates the key, so
         * pair becomes null on the other side.
         */
        public ShareSalarySuccessActivity_.IntentBuilder_ pair(TPair pair) {
            return super.extra("pair", (Serializable) pair);
        }

        /**
         * Writes under "ptOrder"; the key must stay identical to the one read in injectExtras_.
         */
        public ShareSalarySuccessActivity_.IntentBuilder_ ptOrder(TPtOrder ptOrder) {
            return super.extra("ptOrder", (Serializable) ptOrder);
        }

    }

}
