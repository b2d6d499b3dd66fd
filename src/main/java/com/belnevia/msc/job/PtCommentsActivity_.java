/*
 * Wires up the comments screen. Before the superclass's onCreate runs, it registers for view
 * binding and fills in the service fields and the intent extras. Setting the content view then
 * fires onViewChanged, which looks up the list, the empty view, the bottom bar, the comment layout
 * and the edit box, hooks the send and comment buttons, and calls afterViews. The three extras are
 * blDirectComment, parttimeId and emplId, and IntentBuilder_ writes the same keys. getDataDelay
 * and delayRefreshComment run the superclass's versions 500 ms later on the main thread.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belnevia.msc.R;
import com.belnevia.msc.job.services.JobListDataService_;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtCommentsActivity_ extends PtCommentsActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the delayed tasks below run on the UI thread whichever thread
     * schedules them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ lands on
        // it. The previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the services and extras are already set when the
        // superclass's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overriding setContentView below, which is what binds the views; without
        // it onViewChanged and afterViews never run.
        setContentView(R.layout.activity_pt_comments);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        jobListDataService = JobListDataService_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        page = Page_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change runs onViewChanged again, so views are looked up, listeners attached
        // and afterViews called once per call.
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

    public static PtCommentsActivity_.IntentBuilder_ intent(Context context) {
        return new PtCommentsActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below platform level 5 is the first, non-repeated back press turned into
        // onBackPressed; in every case the key event still goes on to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null when the layout has no view of that id; the two click hooks below
        // skip a missing button the same way.
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.pullToRefreshListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        bottombar = ((LinearLayout) hasViews.findViewById(R.id.bottombar));
        layout_comments = ((RelativeLayout) hasViews.findViewById(R.id.layout_comments));
        edit_text = ((EditText) hasViews.findViewById(R.id.edit_text));
        {
            View view = hasViews.findViewById(R.id.send_btn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PtCommentsActivity_.this.send_btn();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_comment);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PtCommentsActivity_.this.btn_comment();
                    }
                });
            }
        }
        // Called last, so the superclass sees every view field already filled.
        afterViews();
    }

    private void injectExtras_() {
        // A key missing from the extras leaves its field as it was; e.g. an intent with only
        // parttimeId=12 sets parttimeId and keeps blDirectComment and emplId unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("blDirectComment")) {
                blDirectComment = extras_.getBoolean("blDirectComment");
            }
            if (extras_.containsKey("parttimeId")) {
                parttimeId = extras_.getLong("parttimeId");
            }
            if (extras_.containsKey("emplId")) {
                emplId = extras_.getLong("emplId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again whenever the intent is replaced, so the fields follow the newest
        // intent.
        injectExtras_();
    }

    @Override
    void getDataDelay(final boolean blResetRefresh) {
        // Each call queues its own run, so two calls within 500 ms lead to two runs of the
        // superclass method, not one.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                PtCommentsActivity_.super.getDataDelay(blResetRefresh);
            }
        }, 500);
    }

    @Override
    void delayRefreshComment(final long finalId, final TComment tComment, final TComment commentCell) {
        // The arguments are final so the runnable can carry them; the superclass version gets the
        // same objects 500 ms later.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                PtCommentsActivity_.super.delayRefreshComment(finalId, tComment, commentCell);
            }
        }, 500);
    }

    /**
     * Writes the keys that injectExtras_ reads; e.g. intent(context).parttimeId(12).emplId(7)
     * yields extras that set parttimeId to 12 and emplId to 7.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PtCommentsActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, PtCommentsActivity_.class);
        }

        public PtCommentsActivity_.IntentBuilder_ blDirectComment(boolean blDirectComment) {
            return super.extra("blDirectComment", blDirectComment);
        }

        public PtCommentsActivity_.IntentBuilder_ parttimeId(long parttimeId) {
            return super.extra("parttimeId", parttimeId);
        }

        public PtCommentsActivity_.IntentBuilder_ emplId(long emplId) {
            return super.extra("emplId", emplId);
        }
    }
}
