/*
 * Sets up GroupListActivity. init_ fills in the group chat service and page helper before the
 * parent's onCreate runs. setContentView fires onViewChanged, which finds the pull-to-refresh list
 * and empty view and calls afterViews. A local broadcast receiver, active from onCreate until
 * onDestroy, calls refreshList for each matching action, and getDataDelay defers the parent's
 * loading by 500 ms on the main thread.
 */
package com.belnevia.msc.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.GroupChatService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupListActivity_ extends GroupListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the deferred parent call runs on the UI thread whatever thread
     * called getDataDelay.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Only local broadcasts with exactly this action reach refreshList; broadcasts sent through
     * the system are not seen by a LocalBroadcastManager receiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter("com.belnevia.msc.refreshGroupList");
    private final BroadcastReceiver refreshListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            GroupListActivity_.this.refreshList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_list);
        // Registration follows setContentView, so refreshList can only run after afterViews has.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshListReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate. Without it, the manager
        // would keep the destroyed activity reachable and keep calling refreshList on it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshListReceiver_);
        super.onDestroy();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        groupChatService = GroupChatService_.getInstance_(this);
        page = Page_.getInstance_(this);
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

    public static GroupListActivity_.IntentBuilder_ intent(Context context) {
        return new GroupListActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back key handling as the other screens: forwarded to onBackPressed only below SDK
        // level 5.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    @Override
    void getDataDelay(final boolean blResetRefresh) {
        // Each call schedules its own run 500 ms later and none are merged. Two calls 100 ms apart
        // run the parent's loader twice, at 500 and 600 ms, each with its own blResetRefresh.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                GroupListActivity_.super.getDataDelay(blResetRefresh);
            }
        }, 500);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GroupListActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GroupListActivity_.class);
        }
    }
}
