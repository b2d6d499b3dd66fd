/*
 * Backs the free time dialog fragment. The builder puts a list of TFreeTime in the argument
 * Bundle, and onCreate gets the FreeTimeService_ instance and copies the list. After the view
 * exists, onViewChanged binds gridView, routes ok and cancel to okClick() and cancelClick(), then
 * calls afterViews(). findViewById searches the root view kept from onCreateView, which
 * onDestroyView sets back to null.
 */
package com.belnevia.msc.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import java.util.ArrayList;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.parttime.TFreeTime;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FreeTimeDialog_ extends FreeTimeDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier points at this fragment's own notifier while init_ and
        // super.onCreate run, then goes back to what it was.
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
        // dialog_free_time is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_free_time, container, false);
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
        // The service is set before super.onCreate runs.
        service = FreeTimeService_.getInstance_(getActivity());
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // gridView is bound only after the superclass's onViewCreated returns.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FreeTimeDialog_.FragmentBuilder_ builder() {
        return new FreeTimeDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        {
            // A button missing from the layout gets no listener and causes no error.
            View view = hasViews.findViewById(R.id.ok);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FreeTimeDialog_.this.okClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.cancel);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FreeTimeDialog_.this.cancelClick();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("tFreeTimeList")) {
            // The cast checks only ArrayList, not its elements, so the list must hold TFreeTime
            // items or a ClassCastException comes later when an element is used.
            tFreeTimeList = ((ArrayList<TFreeTime>) args_.get("tFreeTimeList"));
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FreeTimeDialog_.FragmentBuilder_, FreeTimeDialog> {

        @Override
        public FreeTimeDialog build() {
            // Returns this subclass, so the list is injected in onCreate.
            FreeTimeDialog_ fragment_ = new FreeTimeDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FreeTimeDialog_.FragmentBuilder_ tFreeTimeList(ArrayList<TFreeTime> tFreeTimeList) {
            // putSerializable keeps the ArrayList type; a null list still sets the key and leaves
            // tFreeTimeList null.
            args.putSerializable("tFreeTimeList", tFreeTimeList);
            return this;
        }
    }
}
