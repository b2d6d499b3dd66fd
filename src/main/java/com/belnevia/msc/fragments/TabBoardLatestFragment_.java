/*
 * Wires the latest-board list screen onto its parent fragment and adds a broadcast hook. From
 * onCreate to onDestroy, a receiver registered on the activity forwards every intent with the
 * "action_post_tweet" action to tweetReceiver. onCreate also injects the board detail service and
 * a fresh Page. onViewChanged binds the pull-to-refresh list and the empty view before afterViews,
 * and delayNetGetData defers the parent's network load by 500 ms on the main thread.
 */
package com.belnevia.msc.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.BoardDetailService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabBoardLatestFragment_ extends TabBoardLatestFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Matches only intents whose action is exactly "action_post_tweet"; there is no category or
     * data filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter("action_post_tweet");
    // PostTwitterActivity sends the new tweet as a package-wide (not local) broadcast.
    private final BroadcastReceiver tweetReceiverReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers registered without a handler are called on the main thread, so
            // tweetReceiver runs on the UI thread.
            TabBoardLatestFragment_.this.tweetReceiver(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Registration happens after creation completes and is paired with the unregister in
        // onDestroy on the same activity. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, so the two calls must stay matched.
        getActivity().registerReceiver(tweetReceiverReceiver_, intentFilter1_);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, while getActivity() still returns
        // the activity it was registered on.
        getActivity().unregisterReceiver(tweetReceiverReceiver_);
        super.onDestroy();
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_tab_board_latest, container, false);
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
        boardDetailService = BoardDetailService_.getInstance_(getActivity());
        // The service and Page are set before the receiver is registered, so a broadcast never
        // arrives while they are unset.
        page = Page_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TabBoardLatestFragment_.FragmentBuilder_ builder() {
        return new TabBoardLatestFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    @Override
    public void delayNetGetData() {
        // Deferred 500 ms on the main looper: for example, a call at time t starts the parent's
        // load at about t+500 ms.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                TabBoardLatestFragment_.super.delayNetGetData();
            }
        }, 500);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TabBoardLatestFragment_.FragmentBuilder_, TabBoardLatestFragment> {

        @Override
        public TabBoardLatestFragment build() {
            TabBoardLatestFragment_ fragment_ = new TabBoardLatestFragment_();
            // The builder has no setters, so the fragment gets only the base builder's bundle.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
