/*
 * Subclass of JobMineFragment that injects its data service, page helper and int "type" argument,
 * and registers a local broadcast receiver for the refreshOrder action. It inflates fragment_order
 * when the superclass gives no view, then binds the list, marquee text and empty view before
 * calling afterViews. The receiver lives from onCreate to onDestroy and forwards each matching
 * intent to updateList. contentView_ holds the root that findViewById searches and is set only
 * between onCreateView and onDestroyView, and delayGetData runs the superclass body later on the
 * main thread.
 */
package com.belnevia.msc.job;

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
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.JobMineDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobMineFragment_ extends JobMineFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each received intent unchanged to updateList. Since the receiver is local, only
     * broadcasts sent through LocalBroadcastManager within this app reach it.
     */
    private final BroadcastReceiver updateListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            JobMineFragment_.this.updateList(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ attaches to this fragment's notifier because it is made
        // current first. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null outside the span from onCreateView to onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only if the superclass returned no view; attach is false because
        // the framework adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root lets the view hierarchy be freed while the fragment remains.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jobMineDataService = JobMineDataService_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
        injectFragmentArguments_();
        // The filter matches only this one action and is filled just before registration.
        intentFilter1_.addAction("com.belnevia.msc.action.refreshOrder");
        // Registration is tied to onCreate rather than to the view, so a broadcast can reach
        // updateList at a moment when no view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateListReceiver_, intentFilter1_);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after onCreateView has stored contentView_ lets the lookups in onViewChanged
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static JobMineFragment_.FragmentBuilder_ builder() {
        return new JobMineFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        tv_marquee_next = ((TextView) hasViews.findViewById(R.id.tv_marquee_next));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, type keeps its prior value.
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("type")) {
            type = args_.getInt("type");
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration in init_; the same receiver object must be passed for the
        // removal to match.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateListReceiver_);
        super.onDestroy();
    }

    @Override
    void delayGetData() {
        // Posting to the main-looper handler defers the superclass body to the UI thread and
        // returns at once.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                JobMineFragment_.super.delayGetData();
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<JobMineFragment_.FragmentBuilder_, JobMineFragment> {

        @Override
        public JobMineFragment build() {
            JobMineFragment_ fragment_ = new JobMineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public JobMineFragment_.FragmentBuilder_ type(int type) {
            // Writes the same "type" key that injectFragmentArguments_ reads.
            args.putInt("type", type);
            return this;
        }
    }
}
