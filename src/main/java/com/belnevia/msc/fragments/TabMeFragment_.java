/*
 * Wires the personal home screen onto its parent fragment and moves three parent methods onto
 * other threads. onCreate reads the title bar height and the home_tabs string array from resources
 * and injects the preference helper and the cache manager. onViewChanged binds the scrollable
 * layout, the user info view, the tab indicator and the view pager, then calls afterViews.
 * readRealUserCache and saveCache run the parent's code on BackgroundExecutor worker threads,
 * while reloadUserInfoView always runs on the main thread, so background cache work can hand
 * results to the UI through it.
 */
package com.belnevia.msc.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.resume.ResumeUserInfoView;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.CacheManager_;
import com.viewpagerindicator.TabPageIndicator;
import ru.noties.scrollable.ScrollableLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabMeFragment_ extends TabMeFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler used by reloadUserInfoView so that view updates happen on the UI thread.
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
            contentView_ = inflater.inflate(R.layout.me_home, container, false);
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
        Resources resources_ = getActivity().getResources();
        // The dimension resource is converted to whole pixels for this device's density.
        msc_title_bar_height = resources_.getDimensionPixelSize(R.dimen.msc_title_bar_height);
        // Resources are read before super.onCreate, so the parent's onCreate sees both values.
        home_tabs = resources_.getStringArray(R.array.home_tabs);
        defaultPrefs = new DefaultPrefs_(getActivity());
        cacheManager = CacheManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TabMeFragment_.FragmentBuilder_ builder() {
        return new TabMeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollableLayout = ((ScrollableLayout) hasViews.findViewById(R.id.scrollableLayout));
        userInfoView = ((ResumeUserInfoView) hasViews.findViewById(R.id.userInfoView));
        indicator = ((TabPageIndicator) hasViews.findViewById(R.id.indicator));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        afterViews();
    }

    @Override
    void readRealUserCache() {
        // Returns at once. The parent's readRealUserCache runs later on a worker thread, so it
        // must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TabMeFragment_.super.readRealUserCache();
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the process's default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void reloadUserInfoView() {
        // The call is queued to run on a later main-loop turn, even when it is made from the main
        // thread itself.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                TabMeFragment_.super.reloadUserInfoView();
            }
        });
    }

    @Override
    void saveCache(final CacheManager.Cache key, final Object data) {
        // key and data are final so the task can capture them. The save runs later, so changes
        // made to data after the call may be what gets saved.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TabMeFragment_.super.saveCache(key, data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<TabMeFragment_.FragmentBuilder_, TabMeFragment> {

        @Override
        public TabMeFragment build() {
            // The builder has no setters, so the fragment gets only the base builder's bundle.
            TabMeFragment_ fragment_ = new TabMeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
