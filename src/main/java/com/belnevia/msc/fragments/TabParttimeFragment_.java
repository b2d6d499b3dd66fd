/*
 * Wires TabParttimeFragment to its views, dependencies and a local broadcast. onCreate builds the
 * preferences and shared helpers, registers for view-change notices and listens for the
 * refresh-sign-in action. After the view is created, onViewChanged binds the empty view and list,
 * then calls afterViews. getPartTimes runs 500 ms late and netOnlyGetSignInData 1000 ms late,
 * posted to the main looper.
 */
package com.belnevia.msc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.job.services.JobListDataService_;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabParttimeFragment_ extends TabParttimeFragment implements HasViews,
        OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in so that the registration inside init_ attaches to
        // it; the previous notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);

        LocalBroadcastManager broadcastManager_ = LocalBroadcastManager.getInstance(getActivity());
        // The receiver stays registered from onCreate to onDestroy, unlike the EventBus
        // registration, which lasts only while resumed.
        broadcastManager_.registerReceiver(refreshSignInViewReceiver_, intentFilter_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        userPrefs = new UserPrefs_(getActivity());
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(getActivity());
        jobListDataService = JobListDataService_.getInstance_(getActivity());
        cacheManager = CacheManager_.getInstance_(getActivity());
        visitor = Visitor_.getInstance_(getActivity());
        // This is the only action the receiver hears, and it leads to refreshSignInView.
        intentFilter_.addAction("com.belnevia.msc.action.refreshSignInView");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, and through it afterViews, each time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The empty view's id comes from the widget library's R and the list's id from the app's
        // R.
        dynamicEmptyView = (DynamicEmptyView) hasViews
                .findViewById(R.id.dynamicEmptyView);
        listView = (PullToRefreshListView) hasViews
                .findViewById(com.belnevia.msc.R.id.listView);
        afterViews();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshSignInViewReceiver_);

        super.onDestroy();
    }

    private final IntentFilter intentFilter_ = new IntentFilter();

    private final BroadcastReceiver refreshSignInViewReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSignInView(intent);
        }
    };

    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void getPartTimes(final boolean blResetRefresh) {
        // Every page request, including each pull-up, waits 500 ms on the main thread before the
        // superclass sends it.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabParttimeFragment_.super.getPartTimes(blResetRefresh);
            }
        }, 500);
    }

    @Override
    public void netOnlyGetSignInData() {
        // The rebuild runs 1000 ms later on the main thread, after the broadcast that asked for
        // it.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabParttimeFragment_.super.netOnlyGetSignInData();
            }
        }, 1000);
    }
}
