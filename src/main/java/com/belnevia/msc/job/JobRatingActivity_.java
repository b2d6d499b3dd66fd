/*
 * Subclass of JobRatingActivity that reads three extras before super.onCreate: a TPtOrder object,
 * a long order id and a string stored under "TABID". It then sets activity_job_rating, binds three
 * rating bars, an edit text, the title and success views and a click handler on to_job_home, and
 * finally calls afterViews. The listener is registered and the extras injected before the
 * superclass onCreate runs, while views are bound only when setContentView fires the notifier.
 * IntentBuilder_ writes the extras under the keys injectExtras_ reads.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.parttime.TPtOrder;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobRatingActivity_ extends JobRatingActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so init_ registers with it; the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate means afterViews runs only once the superclass
        // onCreate has finished.
        setContentView(R.layout.activity_job_rating);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies listeners, so the view fields are bound again whatever content is
        // set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static JobRatingActivity_.IntentBuilder_ intent(Context context) {
        return new JobRatingActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not route a first back press to onBackPressed, so it
        // is called here.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        describeMatchRatingBar = ((RatingBar) hasViews.findViewById(R.id.describe_match_ratingbar));
        payoffRatingBar = ((RatingBar) hasViews.findViewById(R.id.payoff_ratingbar));
        businessAttitudeRatingBar = ((RatingBar) hasViews.findViewById(R.id.business_attitude_ratingbar));
        editText = ((EditText) hasViews.findViewById(R.id.edittext));
        titleTextView = ((TextView) hasViews.findViewById(R.id.title_textview));
        // ratingSuccessView is kept as a plain View, so any view type with that id fits.
        ratingSuccessView = hasViews.findViewById(R.id.rating_success);
        successShowTextView = ((TextView) hasViews.findViewById(R.id.success_show));
        {
            View view = hasViews.findViewById(R.id.to_job_home);
            // If the layout lacks to_job_home, no click handler is set and no error is raised.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobRatingActivity_.this.toJobHomeClick();
                    }
                });
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("tPtOrder")) {
                // The extra is fetched untyped and cast, so a value of another type under this key
                // throws ClassCastException here.
                tPtOrder = ((TPtOrder) extras_.get("tPtOrder"));
            }
            if (extras_.containsKey("ptOrderId")) {
                ptOrderId = extras_.getLong("ptOrderId");
            }
            if (extras_.containsKey("TABID")) {
                // The "TABID" key feeds the tab_widget_string_main field. Because the names
                // differ, the key here and in the builder must change together.
                tab_widget_string_main = extras_.getString("TABID");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps all three fields in step with a newly set intent.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<JobRatingActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, JobRatingActivity_.class);
        }

        /**
         * Hands the order to the base builder's extra overload for its type, which decides how it
         * is stored in the intent.
         */
        public JobRatingActivity_.IntentBuilder_ tPtOrder(TPtOrder tPtOrder) {
            return super.extra("tPtOrder", tPtOrder);
        }

        public JobRatingActivity_.IntentBuilder_ ptOrderId(long ptOrderId) {
            return super.extra("ptOrderId", ptOrderId);
        }

        public JobRatingActivity_.IntentBuilder_ tab_widget_string_main(String tab_widget_string_main) {
            // Writes under "TABID", the key injectExtras_ reads into tab_widget_string_main.
            return super.extra("TABID", tab_widget_string_main);
        }
    }
}
