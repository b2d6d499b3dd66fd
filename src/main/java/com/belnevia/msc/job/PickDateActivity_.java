/*
 * Subclass of PickDateActivity that runs member injection, removes the window title, binds the
 * date grid, progress bar, failure text, sex chooser, pick button and empty view, and then calls
 * initViews. Taps on a grid cell pass the adapter's Integer item to pickDates, and the pick button
 * calls pickButton. Four extras, ptStocks, all_days, parttime and pathFrom, are read before the
 * base onCreate and again on setIntent. IntentBuilder_ writes the same four keys.
 */
package com.belnevia.msc.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import java.util.ArrayList;

import com.belnevia.msc.R;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TPtStock;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PickDateActivity_ extends PickDateActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current while init_ runs lets its listener registration target this
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout goes in after the base onCreate, so the view fields are still null while that
        // runs.
        setContentView(R.layout.activity_pick_date);
    }

    private void init_(Bundle savedInstanceState) {
        // The base is a plain Activity: its @Inject fields come from the app's injector.
        MscGuice.getInjector().injectMembers(this);
        // Android accepts requestWindowFeature only before content is added, so this must stay
        // ahead of the setContentView call in onCreate. It also needs the base onCreate to set no
        // content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static PickDateActivity_.IntentBuilder_ intent(Context context) {
        return new PickDateActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5, the first back key event calls onBackPressed; the event
        // still reaches the base handler.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        pickDates = ((GridView) hasViews.findViewById(R.id.pickDates));
        failedView = ((TextView) hasViews.findViewById(R.id.failedView));
        sexChooser = ((RadioGroup) hasViews.findViewById(R.id.sexChooser));
        pickButton = ((Button) hasViews.findViewById(R.id.pickButton));
        emptyView = ((ViewGroup) hasViews.findViewById(R.id.emptyView));
        {
            if (pickDates != null) {
                pickDates.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid's adapter must return Integer items. For a grid holding 1 to 7,
                        // a tap on position 0 passes 1 to pickDates; any other item type fails the
                        // cast.
                        PickDateActivity_.this.pickDates(((Integer) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.pickButton);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PickDateActivity_.this.pickButton();
                    }
                });
            }
        }
        // initViews runs only after all six fields and both listeners are set up.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ptStocks")) {
                // ptStocks and parttime are read with Bundle.get and cast, so the extra must hold
                // an object of that type or the cast fails. A missing key leaves the field as it
                // was.
                ptStocks = ((ArrayList<TPtStock>) extras_.get("ptStocks"));
            }
            if (extras_.containsKey("all_days")) {
                // all_days becomes false when the stored value is not a boolean, because
                // getBoolean falls back to false.
                all_days = extras_.getBoolean("all_days");
            }
            if (extras_.containsKey("parttime")) {
                parttime = ((TParttime) extras_.get("parttime"));
            }
            if (extras_.containsKey("pathFrom")) {
                pathFrom = extras_.getString("pathFrom");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Each setter stores its value under the key injectExtras_ reads and returns the builder for
     * chaining.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PickDateActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PickDateActivity_.class);
        }

        public PickDateActivity_.IntentBuilder_ ptStocks(ArrayList<TPtStock> ptStocks) {
            return super.extra("ptStocks", ptStocks);
        }

        public PickDateActivity_.IntentBuilder_ all_days(boolean all_days) {
            return super.extra("all_days", all_days);
        }

        public PickDateActivity_.IntentBuilder_ parttime(TParttime parttime) {
            return super.extra("parttime", parttime);
        }

        public PickDateActivity_.IntentBuilder_ pathFrom(String pathFrom) {
            return super.extra("pathFrom", pathFrom);
        }
    }
}
