/*
 * Supplies TabBoardFragment's cache, page and list-data services, finds its views and delays
 * reloads. onCreate registers this fragment on its own view notifier and registers a local
 * broadcast receiver for the data-change action. onViewCreated then fires the notifier, and
 * onViewChanged binds the empty view and the list before calling afterViews. The receiver stays
 * registered from onCreate to onDestroy, while contentView_ exists only between onCreateView and
 * onDestroyView.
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
import com.belnevia.msc.service.BoardListDataService_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabBoardFragment_
    extends TabBoardFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver dataChangeNeedRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // A data-change broadcast reloads from the start at once, without the delay or the
            // title bar check that getNewDataDelay adds.
            dataChangeNeedRefresh();
        }

    };
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must surround init_ so that its listener registration lands on
        // onViewChangedNotifier_; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
       LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dataChangeNeedRefreshReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cacheManager = CacheManager_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
        boardListDataService = BoardListDataService_.getInstance_(getActivity());
        intentFilter1_.addAction("com.belnevia.msc.action.broadcast.datachange.needrefresh");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // The empty view's id comes from the widget library's resources, and the list's id from
        // the app's.
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(com.belnevia.msc.R.id.pullToRefreshListView));
        afterViews();
    }

    @Override
    public void onDestroy() {
       LocalBroadcastManager.getInstance(getActivity()) .unregisterReceiver(dataChangeNeedRefreshReceiver_);
        super.onDestroy();
    }

    @Override
    public void getNewDataDelay(final boolean blPullToRefresh) {
        // Every getNewDataDelay call, including the initial one from afterViews, runs the parent's
        // guarded load 800 ms later on the main thread. If two calls come close together, both are
        // scheduled, and the refreshing flag lets only the first one load unless it has already
        // finished.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                TabBoardFragment_.super.getNewDataDelay(blPullToRefresh);
            }

        }, 800);
    }

}
