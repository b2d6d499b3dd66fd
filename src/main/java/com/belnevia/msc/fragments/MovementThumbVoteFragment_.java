/*
 * Wires MovementThumbVoteFragment to its data service and views. onCreate installs the fragment's
 * own notifier, looks up movementDetailDataService, then runs the base onCreate with that notifier
 * still in place. onCreateView keeps the base view or inflates
 * R.layout.fragment_movement_thumb_vote. onViewCreated fires the notifier, and its onViewChanged
 * binds listView and dynamicEmptyView and then calls afterViews.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.MovementDetailDataService_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementThumbVoteFragment_ extends MovementThumbVoteFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap holds through init_ and super.onCreate, so registrations made in either reach
        // this fragment's notifier before the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Gives null when no view exists yet or it was destroyed, instead of failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Only when the base returns no view is this fragment's own layout inflated, unattached,
        // for the framework to add.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_movement_thumb_vote, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared so lookups after destruction find nothing; a later onCreateView sets it again.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Looked up before super.onCreate, so the service is available to the base class's
        // onCreate.
        movementDetailDataService = MovementDetailDataService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers the binding below once the base has processed the view; each new view repeats
        // it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MovementThumbVoteFragment_.FragmentBuilder_ builder() {
        return new MovementThumbVoteFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((PullToRefreshListView) hasViews.findViewById(R.id.listView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        // Runs after both fields are assigned; either may be null if the layout lacks that id.
        afterViews();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<MovementThumbVoteFragment_.FragmentBuilder_, MovementThumbVoteFragment> {

        @Override
        public MovementThumbVoteFragment build() {
            // build() gives a fresh instance each call, sharing this builder's arguments bundle.
            MovementThumbVoteFragment_ fragment_ = new MovementThumbVoteFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
