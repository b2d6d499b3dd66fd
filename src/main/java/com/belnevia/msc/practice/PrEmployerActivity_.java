/*
 * Subclass that carries out the wiring PrEmployerActivity declares. It creates the Page and
 * ParttimeEmployerService beans, reads empId from the intent, sets the layout, binds views and
 * click handling, and runs the delayed load. onCreate fixes the order: beans and extras first,
 * then the layout, whose setContentView notification binds views and calls afterViews.
 * IntentBuilder_ starts it with an employer id under the same extra key that injectExtras_ reads.
 */
package com.belnevia.msc.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.job.services.ParttimeEmployerService_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PrEmployerActivity_ extends PrEmployerActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so delayed work runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this activity's notifier installed while init_ and super.onCreate run, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout here triggers onViewChanged, so afterViews runs only after the views
        // are looked up.
        setContentView(R.layout.activity_pr_employer);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers while this activity's notifier is installed, so the layout notification
        // reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(this);
        parttimeEmployerService = ParttimeEmployerService_.getInstance_(this);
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

    public static PrEmployerActivity_.IntentBuilder_ intent(Context context) {
        return new PrEmployerActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt() < 5)) {
            if (((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view stays null if the layout lacks its id; the click listener is attached only when
        // the list exists, and afterViews runs in either case.
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        list_view = ((PullToRefreshListView) hasViews.findViewById(R.id.list_view));
        if (list_view != null) {
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the adapter item at the clicked position to myListItemClicked, cast
                    // to SimpleItemEntity.
                    myListItemClicked(((SimpleItemEntity) parent.getAdapter().getItem(position)));
                }
            });
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Leaves empId unchanged when there are no extras or no empId key, so it keeps 0 or its
        // earlier value.
        if (extras_!= null) {
            if (extras_.containsKey("empId")) {
                empId = extras_.getLong("empId");
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // Re-reads extras so a replaced intent updates empId; nothing here reloads the data.
        injectExtras_();
    }

    @Override
    public void getDataDelay() {
        // Runs the superclass body on the main thread after 500 ms, which gives getDataDelay the
        // delay it declares.
        handler_.postDelayed(new Runnable() {
            @Override
            public void run() {
                PrEmployerActivity_.super.getDataDelay();
            }
        }, 500);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PrEmployerActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PrEmployerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public PrEmployerActivity_.IntentBuilder_ empId(long empId) {
            // Stored under the key that injectExtras_ reads.
            return super.extra("empId", empId);
        }

    }

}
