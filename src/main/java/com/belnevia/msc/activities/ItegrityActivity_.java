/*
 * Wires up the integrity screen. Before the base onCreate runs, init_ gets the web view helper and
 * subscribes to the in-process "update_account" broadcast, and onDestroy drops that subscription.
 * Setting the layout after the base onCreate fires the notifier. onViewChanged then binds the
 * status text, action button and web view, hooks the button to btnAction and calls afterViews.
 * Each matching broadcast calls refreshAccount while the subscription lasts.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.utils.WebViewUtil_;
import com.belnevia.msc.views.UnscrollWebView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItegrityActivity_
    extends ItegrityActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the one action this activity listens for; the action is added in init_.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent within this app's process
     * reach it.
     */
    private final BroadcastReceiver refreshAccountReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ItegrityActivity_.this.refreshAccount();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations in init_ go to the current notifier, so this activity's notifier is
        // installed first and the old one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_itegrity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        webViewUtil = WebViewUtil_.getInstance_(this);
        // The action must be on the filter before registering, or the receiver would match
        // nothing.
        intentFilter1_.addAction("update_account");
        // Registered once per instance; the matching unregister is in onDestroy, and without it
        // the manager would keep holding this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshAccountReceiver_, intentFilter1_);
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

    public static ItegrityActivity_.IntentBuilder_ intent(Context context) {
        return new ItegrityActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first non-repeated Back press is routed to onBackPressed by hand,
        // then still passed to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no refresh reaches an activity that is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshAccountReceiver_);
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvStats = ((TextView) hasViews.findViewById(R.id.tvStats));
        btnAction = ((Button) hasViews.findViewById(R.id.btnAction));
        webview = ((UnscrollWebView) hasViews.findViewById(R.id.webview));
        {
            // The button is looked up again for its listener, so a layout without btnAction leaves
            // it unwired.
            View view = hasViews.findViewById(R.id.btnAction);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ItegrityActivity_.this.btnAction();
                    }

                });
            }
        }
        // Called only after all three view fields are assigned.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ItegrityActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ItegrityActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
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
