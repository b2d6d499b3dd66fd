/*
 * Subclass of JobMineCollectFragment that injects its data service, page helper and boolean
 * "blPractice" argument in onCreate. It inflates fragment_job_mine_collect when the superclass
 * supplies no view. After the view is created, it binds the pull-to-refresh list and empty view,
 * wires item clicks, then calls afterViews. contentView_ is the single root that findViewById
 * searches; it is set in onCreateView and cleared in onDestroyView. delayGetData is routed through
 * a main-looper handler, and FragmentBuilder_ packs the argument into the bundle that
 * injectFragmentArguments_ reads.
 */
package com.belnevia.msc.job;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.JobMineDataService_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobMineCollectFragment_ extends JobMineCollectFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ joins this fragment's notifier because that notifier is
        // made current first. The previous one is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups in that window find
        // no views.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass takes priority. The layout is inflated only when it returns
        // null, with attach set to false because the framework adds the view to the container
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_job_mine_collect, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the old view hierarchy be released while the fragment itself
        // lives on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jobMineDataService = JobMineDataService_.getInstance_(getActivity());
        page = Page_.getInstance_(getActivity());
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after onCreateView has stored contentView_, lets the lookups in
        // onViewChanged find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static JobMineCollectFragment_.FragmentBuilder_ builder() {
        return new JobMineCollectFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            // Click wiring is skipped when the layout has no such list.
            if (pullToRefreshListView != null) {
                pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter item at the clicked position is cast to SimpleItemEntity of
                        // TParttime before it is passed on, so an item of another type fails the
                        // cast at click time.
                        JobMineCollectFragment_.this.myListItemClicked(((SimpleItemEntity<TParttime>) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments, blPractice keeps its prior value.
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("blPractice")) {
            blPractice = args_.getBoolean("blPractice");
        }
    }

    @Override
    void delayGetData() {
        // The superclass body runs later on the main thread; the call itself returns at once.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                JobMineCollectFragment_.super.delayGetData();
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<JobMineCollectFragment_.FragmentBuilder_, JobMineCollectFragment> {

        @Override
        public JobMineCollectFragment build() {
            JobMineCollectFragment_ fragment_ = new JobMineCollectFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public JobMineCollectFragment_.FragmentBuilder_ blPractice(boolean blPractice) {
            args.putBoolean("blPractice", blPractice);
            return this;
        }
    }
}
