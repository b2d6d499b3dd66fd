/*
 * Subclass of PrFavFragment that supplies its beans and views through the AndroidAnnotations
 * runtime. onCreate sets the page and data-service beans, and onCreateView inflates the layout.
 * onViewCreated fires the notifier, whose onViewChanged looks up the list and empty view, hooks
 * row taps and then calls afterViews. It also postpones pull-down reloads by 500 ms on the main
 * thread.
 */
package com.belnevia.msc.practice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrFavFragment_
    extends PrFavFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registration in init_ attach to it. The
        // previous notifier is put back once super.onCreate returns.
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
        // The layout is inflated only when the base class supplies no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_pr_fav, container, false);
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
        // Beans are set before super.onCreate, so they exist by the time afterViews first runs.
        page = Page_.getInstance_(getActivity());
        jobMineDataService = PracticeListDataService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every view creation, so the views are looked up again and afterViews rewires the
        // new list each time.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.my_list));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        if (pullToRefreshListView!= null) {
            pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item at the tapped position is passed on as a SimpleItemEntity.
                    myListItemClicked(((SimpleItemEntity) parent.getAdapter().getItem(position)));
                }
            }
            );
        }
        afterViews();
    }

    @Override
    public void delayGetData() {
        // Posted on the main looper, so the reload starts 500 ms after the pull-down and still
        // runs on the UI thread.
        handler_.postDelayed(new Runnable() {


            @Override
            public void run() {
                PrFavFragment_.super.delayGetData();
            }
        }
        , 500);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PrFavFragment>
    {


        @Override
        public PrFavFragment build() {
            PrFavFragment_ fragment_ = new PrFavFragment_();
            // The builder's argument bundle becomes the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
