/*
 * Subclass of JobSearchActivity that reads a SearchType extra before super.onCreate, then sets
 * activity_job_search. It binds the search field, drop-down menu, option labels and icons, and
 * sends clicks on five views to the matching superclass methods before calling afterViews. The
 * listener is registered and the extra injected first, while views are bound only once
 * setContentView fires the notifier. tvOption, optionParttime and optionPractice are both kept as
 * fields and given click handlers, and IntentBuilder_ writes the same "searchType" key that
 * injectExtras_ reads.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobSearchActivity_ extends JobSearchActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it; the
        // previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate delays the binding and afterViews until the
        // superclass onCreate is done.
        setContentView(R.layout.activity_job_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies listeners, so the fields are bound again however the content is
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

    public static JobSearchActivity_.IntentBuilder_ intent(Context context) {
        return new JobSearchActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 a first back press is not routed to onBackPressed by the platform, so
        // it is called here; repeats are skipped.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the layout lacks the id; the cast still succeeds and the field
        // stays null.
        editText = ((EditText) hasViews.findViewById(R.id.editText));
        dropDownMenu = ((LinearLayout) hasViews.findViewById(R.id.dropDownMenu));
        tvOption = ((TextView) hasViews.findViewById(R.id.tvOption));
        optionParttime = ((TextView) hasViews.findViewById(R.id.optionParttime));
        optionPractice = ((TextView) hasViews.findViewById(R.id.optionPractice));
        backBtn = ((ImageView) hasViews.findViewById(R.id.backBtn));
        searchImage = ((ImageView) hasViews.findViewById(R.id.searchImage));
        {
            // The click handlers look up their own ids; searchBtnClick and backBtnClick are
            // separate ids from the searchImage and backBtn ids bound above.
            View view = hasViews.findViewById(R.id.searchBtnClick);
            // With no view for the id, no handler is set and no error is raised.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobSearchActivity_.this.searchBtnClick();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.backBtnClick);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobSearchActivity_.this.backBtnClick();
                    }
                });
            }
        }
        {
            // The tvOption view is looked up again here to attach its handler, which calls the
            // superclass method of the same name.
            View view = hasViews.findViewById(R.id.tvOption);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobSearchActivity_.this.tvOption();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.optionParttime);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobSearchActivity_.this.optionParttime();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.optionPractice);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        JobSearchActivity_.this.optionPractice();
                    }
                });
            }
        }
        // afterViews runs only after every field is bound and every handler is set.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("searchType")) {
                // The extra is fetched untyped and cast to SearchType, so a value of another type
                // throws ClassCastException; a missing key leaves the field as it was.
                searchType = ((SearchType) extras_.get("searchType"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps searchType in step when the activity receives a new
        // intent.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<JobSearchActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, JobSearchActivity_.class);
        }

        public JobSearchActivity_.IntentBuilder_ searchType(SearchType searchType) {
            // Hands the value to the base builder's extra overload for its type, under the key
            // injectExtras_ reads.
            return super.extra("searchType", searchType);
        }
    }
}
