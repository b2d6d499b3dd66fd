/*
 * Builds the job-type row in code: a check box beside a text view. The first onFinishInflate
 * inflates job_type_item into the view. The instance's notifier then calls onViewChanged, which
 * stores both views and sends check-state changes to checkedChange. init_ in the constructor
 * registers this view on that notifier before any inflation. build runs the inflation that the
 * framework skips for views made with new.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobTypeItem_ extends JobTypeItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JobTypeItem_(Context context) {
        super(context);
        init_();
    }

    public static JobTypeItem build(Context context) {
        JobTypeItem_ instance = new JobTypeItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Ensures the layout is inflated only once, however often this method runs.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.job_type_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration below goes to it, then restores
        // the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both fields stay null if their ids are missing from the layout.
        checkBox = ((CheckBox) hasViews.findViewById(R.id.checkBox));
        textView = ((TextView) hasViews.findViewById(R.id.textView));
        {
            // Cast to CompoundButton, the class that declares setOnCheckedChangeListener; the
            // CheckBox above is one.
            CompoundButton view = ((CompoundButton) hasViews.findViewById(R.id.checkBox));
            if (view != null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Runs on every change of the checked state, whether it comes from a tap
                        // or from a setChecked call that changes it. Code that sets the box while
                        // binding therefore also reaches checkedChange.
                        JobTypeItem_.this.checkedChange(buttonView, isChecked);
                    }
                });
            }
        }
    }
}
