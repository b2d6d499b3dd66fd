/*
 * Wires a paged list screen onto its parent fragment. onCreate injects the data service and a
 * Page, reads the optional "type" argument and, on recreation, replaces the Page with the one
 * onSaveInstanceState stored. After the view exists, onViewChanged binds the empty view, the
 * pull-to-refresh list and the marquee text, then calls afterViews. delayGetData defers the
 * parent's data load by 500 ms on the main thread. The builder's type(int) writes the argument
 * that injectFragmentArguments_ reads.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.JobMineDataService_;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrMineFragment_ extends PrMineFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so runnables posted by delayGetData run on the UI thread whichever
     * thread calls it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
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
            contentView_ = inflater.inflate(R.layout.fragment_pr_mine, container, false);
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
        jobMineDataService = JobMineDataService_.getInstance_(getActivity());
        // The page is only kept as instance state, so a first start needs a fresh one.
        page = Page_.getInstance_(getActivity());
        // Arguments are read and saved state restored after the fresh page is made, so a restored
        // page overwrites it.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrMineFragment_.FragmentBuilder_ builder() {
        return new PrMineFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        // The field is bound from the id prListView.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.prListView));
        tv_marquee_next = ((TextView) hasViews.findViewById(R.id.tv_marquee_next));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        // Without a "type" key, type keeps the value the parent class gives it.
        if (args_.containsKey("type")) {
            type = args_.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The page is stored as a Serializable under "page", the key restoreSavedInstanceState_
        // reads back.
        bundle.putSerializable("page", page);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // If the bundle has no "page" entry, get returns null and page becomes null.
        page = ((Page) savedInstanceState.get("page"));
    }

    @Override
    void delayGetData() {
        // For example, a call at time t runs the parent's delayGetData at about t+500 ms, and two
        // calls queue two separate loads.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                PrMineFragment_.super.delayGetData();
            }
        }, 500);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PrMineFragment_.FragmentBuilder_, PrMineFragment> {

        @Override
        public PrMineFragment build() {
            PrMineFragment_ fragment_ = new PrMineFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PrMineFragment_.FragmentBuilder_ type(int type) {
            // Stored under "type", the key injectFragmentArguments_ checks. It chains, so it can
            // be followed by build().
            args.putInt("type", type);
            return this;
        }
    }
}
