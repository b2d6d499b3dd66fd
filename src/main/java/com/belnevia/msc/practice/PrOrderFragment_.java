/*
 * Subclass of PrOrderFragment that supplies its layout, dependencies and view lookup. onCreate
 * installs this instance's notifier while init_ registers the fragment as a view listener and
 * fills page and jobMineDataService. onCreateView inflates the layout unless the parent returns a
 * view, and onViewCreated then fires onViewChanged, which binds the views, attaches the item click
 * handler and calls afterViews. delayGetData postpones the parent's reload by 500 ms on the main
 * thread, and builder creates instances carrying fragment arguments.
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

public final class PrOrderFragment_ extends PrOrderFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap init_ so registerOnViewChangedListener attaches this
        // fragment to its own notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so lookups return
        // null instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class takes precedence; the layout is inflated only when
        // it returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_pr_order_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // instance lives on.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(getActivity());
        jobMineDataService = PracticeListDataService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only once the view exists, so findViewById above can find the
        // widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = (DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView);
        pullToRefreshListView = (PullToRefreshListView) hasViews.findViewById(com.belnevia.msc.R.id.simple_list_view);
        // The click listener casts each adapter item to SimpleItemEntity; it is not attached if
        // the layout lacks the list.
        if(pullToRefreshListView!=null){
            pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    myListItemClicked((SimpleItemEntity) parent.getAdapter().getItem(position));
                }
            });
        }
        // Called last, because afterViews needs both views assigned.
        afterViews();
    }

    @Override
    public void delayGetData() {
        // The handler uses the main looper, so after 500 ms the parent's network request starts on
        // the UI thread.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrOrderFragment_.super.delayGetData();
            }
        }, 500L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_ ,PrOrderFragment> {

        @Override
        public PrOrderFragment build() {
            // Returns this subclass so built fragments get the view binding and setup above.
            PrOrderFragment_ fragment_ = new PrOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
