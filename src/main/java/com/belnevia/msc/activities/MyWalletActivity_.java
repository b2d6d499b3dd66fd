/*
 * Wraps the wallet screen: reads two colour resources, obtains the URI matcher, binds balance text
 * views and the pull-to-refresh scroll view, and connects six buttons to their handler methods.
 * onCreate makes this instance's notifier current, and init_ registers with it and fills the
 * resource and matcher fields before the parent onCreate runs. Setting the layout triggers
 * onViewChanged, which binds views and click listeners and then calls afterViews. delayNetData is
 * redirected through a main-thread Handler, so the parent's version runs on a later pass of the
 * main loop.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyWalletActivity_
    extends MyWalletActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves the current notifier to restore after the parent onCreate, keeping registration in
        // init_ tied to this instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.mywallet);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colours are resolved once, before super.onCreate, so the parent's onCreate can already
        // use the two colour fields.
        Resources resources_ = this.getResources();
        qa_color_d6d6d6 = resources_.getColor(R.color.qa_color_d6d6d6);
        qa_color_fd9073 = resources_.getColor(R.color.qa_color_fd9073);
        // The matcher is set before the parent onCreate too.
        mscUriMatch = MscUriMatch_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout attaches lets onViewChanged find the views and buttons; each
        // call rebinds, re-adds listeners and reruns afterViews.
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

    public static MyWalletActivity_.IntentBuilder_ intent(Context context) {
        return new MyWalletActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platform levels below 5 do not dispatch onBackPressed, so the first back press (repeat
        // count 0) is sent there before the parent sees the key.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the matching field null rather than failing here.
        tv_remaining = ((TextView) hasViews.findViewById(R.id.tv_remaining));
        tvCoupon = ((TextView) hasViews.findViewById(R.id.tvCoupon));
        tvKjt = ((TextView) hasViews.findViewById(R.id.tvKjt));
        tvItegrity = ((TextView) hasViews.findViewById(R.id.tvItegrity));
        pull_refresh_scroll = ((PullToRefreshScrollView) hasViews.findViewById(R.id.pull_refresh_scroll));
        {
            View view = hasViews.findViewById(R.id.llKjt);
            // Each listener is attached only if the view exists, so a layout without one of these
            // ids just has no handler for it; each click calls the parent method of the same name.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyWalletActivity_.this.llKjt();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_instructions);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyWalletActivity_.this.btn_instructions();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnItegrity);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyWalletActivity_.this.btnItegrity();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_payment_detail);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyWalletActivity_.this.btn_payment_detail();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_withdraw);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyWalletActivity_.this.btn_withdraw();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btnCoupon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MyWalletActivity_.this.btnCoupon();
                    }

                });
            }
        }
        // Runs last, after every view field and click listener is in place.
        afterViews();
    }

    @Override
    void delayNetData() {
        // The call returns at once; the parent delayNetData runs later on the main thread, and
        // several calls run in the order they were posted.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                MyWalletActivity_.super.delayNetData();
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyWalletActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyWalletActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then the builder's context; that
            // caller receives onActivityResult.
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
