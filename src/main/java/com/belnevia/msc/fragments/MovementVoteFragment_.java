/*
 * Wires MovementVoteFragment to its views. onCreate installs the fragment's notifier, looks up
 * vistor, then runs the base onCreate. onCreateView keeps the base view or inflates
 * R.layout.fragment_movement_vote. After onViewCreated, onViewChanged binds the statistics bar,
 * the scroll view, both vote containers, the two titles, the selector, the result text and the
 * empty view, sends clicks on movementVote to movementVote() and finally calls afterViews.
 * getNewDataDelay defers the base reload by 500 ms on the main thread.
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
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.SelectView;
import com.belnevia.msc.views.StatisticsView;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementVoteFragment_ extends MovementVoteFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler, so the deferred reload always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during init_ and the base onCreate attach to this fragment's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            // No content view outside the onCreateView to onDestroyView span, so the answer is
            // null there.
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own layout is used only if the base supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_movement_vote, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing it means stale lookups after the view is destroyed return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Only vistor is looked up here; every other field in this fragment is a view bound later.
        vistor = Visitor_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after the base onViewCreated, so bindings and afterViews follow the base
        // class's handling of the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MovementVoteFragment_.FragmentBuilder_ builder() {
        return new MovementVoteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is a cast lookup; a missing id leaves the field null, while an id on a view
        // of another type throws ClassCastException.
        progressbarView = ((StatisticsView) hasViews.findViewById(R.id.progressbarView));
        scrollview = ((PullToRefreshScrollView) hasViews.findViewById(R.id.scrollview));
        movementVoteContainer = ((ViewGroup) hasViews.findViewById(R.id.movementVoteContainer));
        movementVoteContainerHas = ((ViewGroup) hasViews.findViewById(R.id.movementVoteContainerHas));
        movementVoteTitle1 = ((TextView) hasViews.findViewById(R.id.movementVoteTitle1));
        movementVoteTitle2 = ((TextView) hasViews.findViewById(R.id.movementVoteTitle2));
        selectView = ((SelectView) hasViews.findViewById(R.id.selectView));
        movementVoteResult = ((TextView) hasViews.findViewById(R.id.movementVoteResult));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            // If no view with this id exists, no click listener is attached and movementVote() is
            // never reached by a tap.
            View view = hasViews.findViewById(R.id.movementVote);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        MovementVoteFragment_.this.movementVote();
                    }
                });
            }
        }
        // Called after every field and the click listener are in place.
        afterViews();
    }

    @Override
    void getNewDataDelay(final boolean newData) {
        // The base getNewDataDelay runs with the same newData flag 500 ms after this returns.
        // Earlier posts are not cancelled, so repeated calls each trigger their own run.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                MovementVoteFragment_.super.getNewDataDelay(newData);
            }
        }, 500);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MovementVoteFragment_.FragmentBuilder_, MovementVoteFragment> {

        @Override
        public MovementVoteFragment build() {
            MovementVoteFragment_ fragment_ = new MovementVoteFragment_();
            // Arguments from the builder go onto the fragment before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
