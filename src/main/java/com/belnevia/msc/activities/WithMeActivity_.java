/*
 * Extends WithMeActivity so its injected fields and views are filled in before the parent's logic
 * uses them. onCreate builds the two preference helpers, the list adapter and the page object,
 * then lets the parent's onCreate run, then inflates the pull-to-refresh layout. Each
 * setContentView variant fires onViewChanged, which looks up the list and empty view and then
 * calls afterViews. delayNetGetFeeds defers the parent's feed fetch onto the main thread, and the
 * nested builder makes intents that open this activity.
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
import com.belnevia.msc.adapter.WithMeListAdapter_;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithMeActivity_
    extends WithMeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance. It is made current during onCreate so the listener that init_
     * registers lands here and not on another activity's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so the swap covers only
        // injection. Because init_ runs first, the parent's onCreate already sees the prefs,
        // adapter and page.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged, so afterViews runs only after injection and the
        // parent's onCreate are both done.
        setContentView(R.layout.category_plv_act_pulltorefresh_no_header);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userPrefs = new UserPrefs_(this);
        defaultPrefs = new DefaultPrefs_(this);
        adapter = WithMeListAdapter_.getInstance_(this);
        page = Page_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notify comes after super so findViewById sees the new hierarchy. Each later call
        // rebinds the views and runs afterViews again.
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

    public static WithMeActivity_.IntentBuilder_ intent(Context context) {
        return new WithMeActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the framework does not call onBackPressed, so the first press (repeat
        // count 0) calls it here. The key is still passed to super afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.category_pull_to_refresh_listview));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.category_pulltorefresh_dynamic_empty_view));
        afterViews();
    }

    @Override
    void delayNetGetFeeds() {
        // Returns at once. The parent's fetch runs on the main looper after DELAY_TIME
        // milliseconds, and the pending Runnable holds this activity until then.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                WithMeActivity_.super.delayNetGetFeeds();
            }

        }, DELAY_TIME);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WithMeActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WithMeActivity_.class);
        }

        /**
         * Picks the support fragment first, then the platform fragment, then the builder's own
         * context.
         */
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
