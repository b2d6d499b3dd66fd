/*
 * Subclass of JobPointListActivity that supplies the Page_ and JobPointService_ instances and the
 * long "id" extra before super.onCreate. It then sets activity_job_point_list and binds the
 * list_job_point pull-to-refresh list and the empty view before calling afterViews.
 * delayGetDynamicData is routed through a main-looper handler, so the superclass body runs later
 * on the UI thread. IntentBuilder_ writes the same "id" key that injectExtras_ reads.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.JobPointService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobPointListActivity_ extends JobPointListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work always runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ attaches to it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so afterViews runs only once the superclass
        // onCreate is done.
        setContentView(R.layout.activity_job_point_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(this);
        jobPointService = JobPointService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so the fields are bound again
        // whichever overload is used.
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

    public static JobPointListActivity_.IntentBuilder_ intent(Context context) {
        return new JobPointListActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 a first back press is not routed to onBackPressed by the platform, so
        // it is called here.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The list field is bound to the list_job_point id, not to an id named after the field.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.list_job_point));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The value is read as a long; without the key, id keeps its prior value.
            if (extras_.containsKey("id")) {
                id = extras_.getLong("id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps id in step when a new intent is set.
        injectExtras_();
    }

    @Override
    void delayGetDynamicData() {
        // The superclass body runs later on the main thread; the call returns at once.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                JobPointListActivity_.super.delayGetDynamicData();
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<JobPointListActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, JobPointListActivity_.class);
        }

        public JobPointListActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }
    }
}
