/*
 * Completes the parent fragment with its list service, cache manager, page, the userId and
 * enableShowBack arguments, and the parallax list view. onCreate installs this fragment's notifier
 * while init_ runs, so the listener it registers fires from onViewCreated, binding listView and
 * calling afterViews. The builder writes the two arguments under the same keys
 * injectFragmentArguments_ reads back. delayRefresh postpones the parent's refresh by 500 ms on
 * the main thread.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.UserCenterListDataService_;
import com.belnevia.msc.utils.CacheManager_;
import com.belnevia.msc.utils.Page_;
import com.handmark.pulltorefresh.library.PullToRefreshParallaxListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCenterFragment_ extends UserCenterFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_'s registration attach to this fragment's notifier; the previous one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before the view exists or after it is destroyed, lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used as it is; no fallback layout is inflated.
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
        listDataService = UserCenterListDataService_.getInstance_(getActivity());
        cacheManager = CacheManager_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
        // Arguments are read last in init_, but still before super.onCreate, so the parent's
        // onCreate sees userId and enableShowBack.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UserCenterFragment_.FragmentBuilder_ builder() {
        return new UserCenterFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews so it can use the list.
        listView = ((PullToRefreshParallaxListView) hasViews.findViewById(R.id.listView));
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no argument bundle, both fields keep their defaults.
        if (args_ == null) {
            return;
        }
        // Each key is copied only when present, so a bundle holding just userId leaves
        // enableShowBack unchanged.
        if (args_.containsKey("userId")) {
            userId = args_.getLong("userId");
        }
        if (args_.containsKey("enableShowBack")) {
            enableShowBack = args_.getBoolean("enableShowBack");
        }
    }

    @Override
    void delayRefresh() {
        // Runs the parent's refresh on the main thread 500 ms later; every call schedules its own
        // run.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                UserCenterFragment_.super.delayRefresh();
            }
        }, 500);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<UserCenterFragment_.FragmentBuilder_, UserCenterFragment> {

        @Override
        public UserCenterFragment build() {
            UserCenterFragment_ fragment_ = new UserCenterFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * The key must match the one read in injectFragmentArguments_.
         */
        public UserCenterFragment_.FragmentBuilder_ userId(long userId) {
            args.putLong("userId", userId);
            return this;
        }

        /**
         * Same key rule as userId: "enableShowBack" must match the reader.
         */
        public UserCenterFragment_.FragmentBuilder_ enableShowBack(boolean enableShowBack) {
            args.putBoolean("enableShowBack", enableShowBack);
            return this;
        }
    }
}
