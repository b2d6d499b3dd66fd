/*
 * Backs the Pt dates dialog fragment. The builder stores a filterDays list in the argument Bundle,
 * and onCreate gets the PickDateDataService_ instance and copies the list. Once the view exists,
 * onViewChanged binds the pickDates grid, routes btn_sure clicks to btn_sure(), then calls
 * afterViews(). findViewById searches the root view from onCreateView until onDestroyView clears
 * it.
 */
package com.belnevia.msc.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import java.util.ArrayList;

import com.belnevia.msc.R;
import com.belnevia.msc.service.PickDateDataService_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtDatesDialog_ extends PtDatesDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to this fragment's notifier; the previous one is restored
        // after super.onCreate.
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
            // dialog_pt_dates is inflated only if the superclass returns no view.
            contentView_ = inflater.inflate(R.layout.dialog_pt_dates, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service is set before the arguments are read and before super.onCreate runs.
        pickDateDataService = PickDateDataService_.getInstance_(getActivity());
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PtDatesDialog_.FragmentBuilder_ builder() {
        return new PtDatesDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pickDates = ((GridView) hasViews.findViewById(R.id.pickDates));
        {
            // A missing btn_sure view gets no listener and raises no error.
            View view = hasViews.findViewById(R.id.btn_sure);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PtDatesDialog_.this.btn_sure();
                    }
                });
            }
        }
        // afterViews runs after the grid and the button listener are in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("filterDays")) {
            // The cast checks only ArrayList, so every element must be a Long or a
            // ClassCastException comes when one is read as Long; for example, a list holding 3L
            // works.
            filterDays = ((ArrayList<Long>) args_.get("filterDays"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<PtDatesDialog_.FragmentBuilder_, PtDatesDialog> {

        @Override
        public PtDatesDialog build() {
            // Returns this subclass, so filterDays is injected in onCreate.
            PtDatesDialog_ fragment_ = new PtDatesDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PtDatesDialog_.FragmentBuilder_ filterDays(ArrayList<Long> filterDays) {
            // A null list still sets the key, and filterDays then becomes null.
            args.putSerializable("filterDays", filterDays);
            return this;
        }
    }
}
