/*
 * Binds the merchant home page screen. Before the superclass's onCreate runs, it registers for
 * view binding, gets the employer and page services and reads the empId extra. Setting the layout
 * then fires onViewChanged, which looks up the list and the empty view, routes item clicks to
 * myListItemClicked and calls afterViews. getDataDelay runs the superclass's version on a
 * background thread after 500 ms. IntentBuilder_ writes the empId extra that is read here.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.ParttimeEmployerService_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtMerchantHomePageActivity_ extends PtMerchantHomePageActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers on it; the previous notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so empId and the services are set when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires the binding.
        setContentView(R.layout.ac_parttime_merchant_home_page);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        parttimeEmployerService = ParttimeEmployerService_.getInstance_(this);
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

    public static PtMerchantHomePageActivity_.IntentBuilder_ intent(Context context) {
        return new PtMerchantHomePageActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the first back press calls onBackPressed; the event still reaches
        // the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_view = ((PullToRefreshListView) hasViews.findViewById(R.id.list_view));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            // The click handler is set directly on the PullToRefreshListView; when the layout
            // lacks list_view, no handler is set.
            if (list_view != null) {
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the adapter the click reports; its item must be a
                        // SimpleItemEntity<TParttime> or the cast fails.
                        PtMerchantHomePageActivity_.this.myListItemClicked(((SimpleItemEntity<TParttime>) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Without the key, empId keeps its current value; e.g. empId(42) on the builder sets
            // it to 42.
            if (extras_.containsKey("empId")) {
                empId = extras_.getLong("empId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads empId again from each replacing intent.
        injectExtras_();
    }

    @Override
    void getDataDelay() {
        // Runs after 500 ms on the background executor, off the main thread, so any view work in
        // the superclass method needs its own hop to the UI thread. Errors go to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 500, "") {

            @Override
            public void execute() {
                try {
                    PtMerchantHomePageActivity_.super.getDataDelay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<PtMerchantHomePageActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PtMerchantHomePageActivity_.class);
        }

        public PtMerchantHomePageActivity_.IntentBuilder_ empId(long empId) {
            return super.extra("empId", empId);
        }
    }
}
