/*
 * Wraps the partners list screen: obtains a friend-data service and paging helper, reads a
 * part-time id from the intent, binds the empty view and pull-to-refresh list, and moves two
 * loading callbacks onto the main thread. onCreate makes this instance's notifier current, and
 * init_ registers with it and fills those fields before the parent onCreate. Setting the layout
 * fires onViewChanged, which binds views then calls afterViews. getDataDelay and refreshComplete
 * post the parent's version to a main-looper Handler instead of running it on the caller's thread.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.FindFriendDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartenersActivity_
    extends PartenersActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so both redirected callbacks run on the UI thread even when called
     * from elsewhere.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_common_pull_from_database);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Service, paging helper and parttimeId are all set before super.onCreate.
        partenerService = FindFriendDataService_.getInstance_(this);
        page = Page_.getInstance_(this);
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

    public static PartenersActivity_.IntentBuilder_ intent(Context context) {
        return new PartenersActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        afterViews();
    }

    private void injectExtras_() {
        // Only a present key overwrites parttimeId; null extras or a missing key leave its prior
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("parttimeId")) {
                // getLong returns 0 when the stored value is not a long, so the id must be added
                // as a long, as the builder below does.
                parttimeId = extras_.getLong("parttimeId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates parttimeId only if it carries the key.
        injectExtras_();
    }

    @Override
    void getDataDelay(final boolean blResetRefresh) {
        // Returns immediately; blResetRefresh is captured as final and passed to the parent method
        // when the posted task runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PartenersActivity_.super.getDataDelay(blResetRefresh);
            }

        });
    }

    @Override
    void refreshComplete(final boolean blSuccess) {
        // Same hand-off as getDataDelay: the parent refreshComplete gets blSuccess on the main
        // thread, after the caller has returned.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                PartenersActivity_.super.refreshComplete(blSuccess);
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PartenersActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PartenersActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launches from the support fragment, then the platform fragment, then the context, so
            // that caller gets the result.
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
         * Stores the id as a long under the key injectExtras_ reads with getLong, and returns the
         * builder for chaining.
         */
        public PartenersActivity_.IntentBuilder_ parttimeId(long parttimeId) {
            return super.extra("parttimeId", parttimeId);
        }

    }

}
