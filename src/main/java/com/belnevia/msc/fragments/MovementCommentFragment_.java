/*
 * Wires MovementCommentFragment to its services and views. onCreate installs the fragment's
 * notifier, looks up movementDetailDataService, vistor and page, then runs the base onCreate.
 * onCreateView keeps the base view or inflates R.layout.fragment_movement_comment. After
 * onViewCreated, onViewChanged binds listview and dynamicEmptyView, sends clicks on
 * movementCommentContainer to movementCommentContainer() and then calls afterViews.
 * getNewDataDelay defers the base reload by 500 ms on the main thread.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.MovementDetailDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementCommentFragment_ extends MovementCommentFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so the delayed reload runs on the UI thread whichever thread asks
     * for it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, listeners registered by init_ and by the base onCreate
        // attach to it; the old one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null before the view exists and after onDestroyView, which is why the bindings below can
        // receive null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the fragment's own layout only when the base onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_movement_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference makes findViewById answer null once the view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        movementDetailDataService = MovementDetailDataService_.getInstance_(getActivity());
        vistor = Visitor_.getInstance_(getActivity());
        // Each service is looked up through getActivity(), so this relies on onCreate running
        // while the fragment is attached.
        page = Page_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes after super.onViewCreated, so binding and afterViews see a view the base class has
        // already handled.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MovementCommentFragment_.FragmentBuilder_ builder() {
        return new MovementCommentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listview = ((PullToRefreshListView) hasViews.findViewById(R.id.listview));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            // If the layout has no view with this id, the click is simply not wired.
            View view = hasViews.findViewById(R.id.movementCommentContainer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MovementCommentFragment_.this.movementCommentContainer();
                    }
                });
            }
        }
        // Last step, so afterViews can use both bound fields and the click listener.
        afterViews();
    }

    @Override
    void getNewDataDelay(final boolean reset) {
        // Returns at once; the base getNewDataDelay runs 500 ms later with the same reset flag.
        // Nothing cancels an earlier post, so two calls within that window give two reloads.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MovementCommentFragment_.super.getNewDataDelay(reset);
            }
        }, 500);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MovementCommentFragment_.FragmentBuilder_, MovementCommentFragment> {

        @Override
        public MovementCommentFragment build() {
            MovementCommentFragment_ fragment_ = new MovementCommentFragment_();
            // The returned fragment carries the builder's arguments bundle, although no argument
            // is copied into a field here.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
