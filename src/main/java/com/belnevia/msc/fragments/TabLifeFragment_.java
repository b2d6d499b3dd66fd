/*
 * Wires the life tab's list screen onto its parent fragment. onCreate injects the cache manager
 * and the life data service and reads the optional "enableShowTitle" flag. onViewChanged binds the
 * pull-to-refresh list and the empty view, then calls afterViews. getNewDataDelay defers the
 * parent's loader by 500 ms on the main thread. onCreateView returns only what the parent builds,
 * so the parent must produce the view for any binding to happen.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.LifeDataService_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabLifeFragment_ extends TabLifeFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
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
        // There is no fallback layout. If the parent returns null the fragment has no view, the
        // framework skips onViewCreated, and neither onViewChanged nor afterViews runs.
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
        // Both are set before super.onCreate, so the parent's onCreate can use them.
        cacheManager = CacheManager_.getInstance_(getActivity());
        lifeDataService = LifeDataService_.getInstance_(getActivity());
        // Arguments are read in onCreate, so enableShowTitle is set before onCreateView, where the
        // parent builds the view.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TabLifeFragment_.FragmentBuilder_ builder() {
        return new TabLifeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        // Without the key, enableShowTitle keeps the parent's default value.
        if (args_.containsKey("enableShowTitle")) {
            enableShowTitle = args_.getBoolean("enableShowTitle");
        }
    }

    @Override
    void getNewDataDelay() {
        // Posted to the main looper: a call at time t runs the parent's getNewDataDelay at about
        // t+500 ms, and repeated calls each post their own run.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                TabLifeFragment_.super.getNewDataDelay();
            }
        }, 500);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TabLifeFragment_.FragmentBuilder_, TabLifeFragment> {

        @Override
        public TabLifeFragment build() {
            TabLifeFragment_ fragment_ = new TabLifeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TabLifeFragment_.FragmentBuilder_ enableShowTitle(boolean enableShowTitle) {
            // Stored under "enableShowTitle", the key injectFragmentArguments_ checks. It chains
            // with other builder calls.
            args.putBoolean("enableShowTitle", enableShowTitle);
            return this;
        }
    }
}
