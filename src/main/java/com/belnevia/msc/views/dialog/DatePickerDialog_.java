/*
 * Backs the date picker dialog fragment. The builder stores time, toNow and blHideMonth in the
 * argument Bundle, and onCreate copies them into the superclass fields. Once the view exists,
 * onViewChanged binds the year and month wheels, routes the ok and cancel clicks to okClick() and
 * cancelClick(), then calls afterViews(). The static notifier is swapped only around init_ and
 * super.onCreate, and findViewById searches only the root view kept from onCreateView.
 */
package com.belnevia.msc.views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.WheelVerticalView;
import com.belnevia.msc.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePickerDialog_ extends DatePickerDialog implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets registerOnViewChangedListener in init_ attach this fragment to its own
        // notifier; restoring the previous one afterwards leaves the static state as it was.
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
        // Falls back to inflating dialog_date_picker only when the superclass builds no view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.dialog_date_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so lookups after the view is destroyed return null instead of
        // stale views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged runs here, so the wheels are bound after the superclass's onViewCreated
        // and never before the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DatePickerDialog_.FragmentBuilder_ builder() {
        return new DatePickerDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        yearWheel = ((WheelVerticalView) hasViews.findViewById(R.id.yearWheel));
        monthWheel = ((WheelVerticalView) hasViews.findViewById(R.id.monthWheel));
        {
            // The ok and cancel views are looked up by id only to attach listeners and are not
            // stored; a view missing from the layout is skipped.
            View view = hasViews.findViewById(R.id.ok);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DatePickerDialog_.this.okClick();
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
                        DatePickerDialog_.this.cancelClick();
                    }
                });
            }
        }
        // afterViews sees both wheels and both listeners already in place.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return;
        }
        if (args_.containsKey("time")) {
            // time travels as a Serializable Long, so a null passed to the builder still sets the
            // key and time becomes null instead of keeping its default.
            time = ((Long) args_.get("time"));
        }
        if (args_.containsKey("toNow")) {
            // The booleans are read only when present; an unset toNow or blHideMonth keeps its
            // field default.
            toNow = args_.getBoolean("toNow");
        }
        if (args_.containsKey("blHideMonth")) {
            blHideMonth = args_.getBoolean("blHideMonth");
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<DatePickerDialog_.FragmentBuilder_, DatePickerDialog> {

        @Override
        public DatePickerDialog build() {
            // Creates this subclass, so the arguments are injected during onCreate.
            DatePickerDialog_ fragment_ = new DatePickerDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stores the Long through putSerializable, which accepts null, unlike a primitive put.
         */
        public DatePickerDialog_.FragmentBuilder_ time(Long time) {
            args.putSerializable("time", time);
            return this;
        }

        public DatePickerDialog_.FragmentBuilder_ toNow(boolean toNow) {
            args.putBoolean("toNow", toNow);
            return this;
        }

        public DatePickerDialog_.FragmentBuilder_ blHideMonth(boolean blHideMonth) {
            args.putBoolean("blHideMonth", blHideMonth);
            return this;
        }
    }
}
