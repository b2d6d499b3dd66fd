/*
 * Binds the part-time job list fragment to its layout. onCreate registers for binding and gets the
 * page and job list services, and onCreateView keeps the root view. onViewCreated then fires
 * onViewChanged, which looks up the list views, routes item clicks to listItemClicked and calls
 * afterViews. delayNetGetData runs the superclass's version on a background thread. Instances come
 * from builder(), so the binding subclass, not the bare superclass, is the one created.
 */
package com.belnevia.msc.job;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.service.JobListService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtListFragment_ extends PtListFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view of the current view lifetime: set in onCreateView, cleared in onDestroyView, and
     * searched by findViewById.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView and after onDestroyView there is no view, so lookups yield null
        // rather than failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins. Only when it gives null is the default layout
        // inflated, unattached, since the container attaches the fragment's view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pt_list, container, false);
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
        // Uses the host activity as context; the fragment is attached to it by the time onCreate
        // runs.
        page = Page_.getInstance_(getActivity());
        jobListService = JobListService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, so binding sees the finished view tree
        // through findViewById above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PtListFragment_.FragmentBuilder_ builder() {
        return new PtListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            AdapterView<?> view = ((AdapterView<?>) hasViews.findViewById(R.id.list));
            if (view != null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked adapter item is cast to SimpleItemEntity<TParttime>; an
                        // adapter holding anything else fails here with ClassCastException.
                        PtListFragment_.this.listItemClicked(((SimpleItemEntity<TParttime>) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        afterViews();
    }

    @Override
    void delayNetGetData() {
        // Runs at once, with no delay, on the library's background executor. Any Throwable is
        // handed to the default uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PtListFragment_.super.delayNetGetData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PtListFragment_.FragmentBuilder_, PtListFragment> {

        @Override
        public PtListFragment build() {
            // The builder's collected arguments become the fragment's arguments.
            PtListFragment_ fragment_ = new PtListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
