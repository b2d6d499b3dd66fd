/*
 * Subclass of ParttimeGeniusListActivity that supplies the job list data service and the page
 * helper, binds the pull-to-refresh list, the empty view and the tips text, and then calls
 * afterViews. It also moves two base methods onto the main thread: getNewDataDelay runs there
 * after 600 ms, and loadFinish is posted there. Results for request code 1 go to
 * onCategoryAreaResult. The extras "pathFrom" and "timeStamp" are read before the base onCreate
 * and again on setIntent.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.JobListDataService_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParttimeGeniusListActivity_ extends ParttimeGeniusListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so code posted here runs on the UI thread whichever thread posts
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the registration in init_ land on it, so the
        // setContentView call below triggers onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_parttime_genius_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers are assigned before the base onCreate, so they are already available inside
        // it.
        jobListDataService = JobListDataService_.getInstance_(this);
        page = Page_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ParttimeGeniusListActivity_.IntentBuilder_ intent(Context context) {
        return new ParttimeGeniusListActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5, only the first back key event calls onBackPressed; the base
        // handler still sees every event.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_view = ((PullToRefreshListView) hasViews.findViewById(R.id.list_joblist));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        tvTips = ((TextView) hasViews.findViewById(R.id.tv_tips));
        {
            if (list_view != null) {
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter item is cast to SimpleItemEntity of TParttime, so the list's
                        // adapter must hold that type; any other item type fails with
                        // ClassCastException here.
                        ParttimeGeniusListActivity_.this.myListItemClicked(((SimpleItemEntity<TParttime>) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        // Called only after the fields above are bound, so afterViews can use them; a field is
        // null if its id is not in the layout.
        afterViews();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields; timeStamp is read with getLong, and the
        // builder's timeStamp setter stores a long under the same key.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("pathFrom")) {
                pathFrom = extras_.getString("pathFrom");
            }
            if (extras_.containsKey("timeStamp")) {
                timeStamp = extras_.getLong("timeStamp");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is routed to the base handler; every other code reaches just the
        // super call above.
        switch (requestCode) {
            case 1:
                onCategoryAreaResult(resultCode, data);
                break;
        }
    }

    @Override
    void getNewDataDelay() {
        // The call returns at once, and the base method runs 600 ms later on the main thread.
        // Calling it twice within that time queues two runs.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                ParttimeGeniusListActivity_.super.getNewDataDelay();
            }
        }, 600);
    }

    @Override
    public void loadFinish() {
        // Posting lets callers on any thread finish loading, while the base loadFinish runs later
        // on the main thread, after this method has returned.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ParttimeGeniusListActivity_.super.loadFinish();
            }
        });
    }

    /**
     * Each setter writes the key that injectExtras_ reads and returns the builder for chaining.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ParttimeGeniusListActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ParttimeGeniusListActivity_.class);
        }

        public ParttimeGeniusListActivity_.IntentBuilder_ pathFrom(String pathFrom) {
            return super.extra("pathFrom", pathFrom);
        }

        public ParttimeGeniusListActivity_.IntentBuilder_ timeStamp(long timeStamp) {
            return super.extra("timeStamp", timeStamp);
        }
    }
}
