/*
 * Fills the parent fragment's service, preference and cache fields through AndroidAnnotations,
 * binds its list view and ties a broadcast receiver to the fragment's life. onCreate runs init_
 * with this fragment's own view-change notifier installed, so the listener registered there is
 * called from onViewCreated. That call binds pullToRefreshListView and then runs afterViews. The
 * receiver registered during creation sends each order-received broadcast to checkOrderReceived
 * until onDestroy unregisters it. saveCache is redirected so the parent's write runs on a
 * background thread.
 */
package com.belnevia.msc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.UserCenterListDataService_;
import com.belnevia.msc.utils.ActionUtil;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.CacheManager_;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabMeManifestFragment_ extends TabMeManifestFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes every broadcast that matches intentFilter1_ to the parent's checkOrderReceived. It
     * runs on the main thread because it is registered without a handler.
     */
    private final BroadcastReceiver checkOrderReceivedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TabMeManifestFragment_.this.checkOrderReceived(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // this fragment to its own notifier. The previous notifier is restored after
        // super.onCreate, and the fields are set before the parent's onCreate can read them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view to search, so lookups
        // return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Falls back to inflating me_home_manifest when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.me_home_manifest, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        listDataService = UserCenterListDataService_.getInstance_(getActivity());
        defaultPrefs = new DefaultPrefs_(getActivity());
        cacheManager = CacheManager_.getInstance_(getActivity());
        intentFilter1_.addAction(ActionUtil.ACTION_CHECK_ORDER_RECEIVED);
        // Registered on the activity at every creation, so each registration must be matched by
        // the unregister in onDestroy.
        getActivity().registerReceiver(checkOrderReceivedReceiver_, intentFilter1_);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TabMeManifestFragment_.FragmentBuilder_ builder() {
        return new TabMeManifestFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews runs, so afterViews already sees the list view.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        afterViews();
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(checkOrderReceivedReceiver_);
        super.onDestroy();
    }

    @Override
    void saveCache(final CacheManager.Cache key, final Object data) {
        // The parent's saveCache runs on a BackgroundExecutor thread, so this call returns before
        // the data is written.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TabMeManifestFragment_.super.saveCache(key, data);
                } catch (Throwable e) {
                    // A failure goes to the default uncaught-exception handler instead of being
                    // lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TabMeManifestFragment_.FragmentBuilder_, TabMeManifestFragment> {

        @Override
        public TabMeManifestFragment build() {
            // Builds this subclass rather than the parent and attaches the arguments the builder
            // collected, so the hooks above run.
            TabMeManifestFragment_ fragment_ = new TabMeManifestFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
