/*
 * Builds the two-job sec-kill card: the constructor's init_ loads text and colors into inherited
 * fields and fetches the display options and launcher handler, then onFinishInflate inflates the
 * layout a single time and notifies this object. onViewChanged binds the shared header views and
 * the two job rows, attaching clickJobOne and clickJobTwo to the row containers. build wraps
 * construction plus inflation for views created in code.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.views.CountDownView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtSecKillViewTwo_ extends PtSecKillViewTwo implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so later calls skip inflation and view binding.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds this view's own listener registration, kept apart from other views under construction.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtSecKillViewTwo_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate explicitly because a view made with new is not inflated from XML and
     * would otherwise stay empty.
     */
    public static PtSecKillViewTwo build(Context context) {
        PtSecKillViewTwo_ instance = new PtSecKillViewTwo_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflates into this view as parent, adding the layout's children under it.
            inflate(getContext(), R.layout.layout_pt_sec_kill_view_two, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Called on every pass, so superclass setup still runs when inflation is skipped.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so
        // registerOnViewChangedListener attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        // Strings and colors are read once at construction into fields used later by the base
        // view's binding.
        string_ongoing = resources_.getString(R.string.string_ongoing);
        string_pre_starting = resources_.getString(R.string.string_pre_starting);
        string_pre_begin = resources_.getString(R.string.string_pre_begin);
        string_guarantee_tip = resources_.getString(R.string.string_guarantee_tip);
        progress_red = resources_.getColor(R.color.progress_red);
        qa_color_9c9c9c = resources_.getColor(R.color.qa_color_9c9c9c);
        // Helper singletons are resolved here, before inflation, so they are ready when binding or
        // clicks occur.
        displayOption = DisplayOption_.getInstance_(this.getContext());
        launcherHandler = LauncherHandler_.getInstance_(this.getContext());
        // Puts back the previously current notifier, leaving any enclosing construction's
        // listeners intact.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Header widgets shared with the base view are bound first, then the avatar, name and
        // salary views of both rows.
        ptMarkView = ((ImageView) hasViews.findViewById(R.id.ptMarkIconIv));
        startView = ((TextView) hasViews.findViewById(R.id.ptActionTv));
        countDownLabel = ((LinearLayout) hasViews.findViewById(R.id.ptCountDownLinearLayout));
        describeView = ((TextView) hasViews.findViewById(R.id.ptDescribeTv));
        countDownView = ((CountDownView) hasViews.findViewById(R.id.countdownView));
        avatarView2 = ((ImageView) hasViews.findViewById(R.id.avatarIv2));
        nameView1 = ((TextView) hasViews.findViewById(R.id.nameTv1));
        salaryView2 = ((TextView) hasViews.findViewById(R.id.salaryTv2));
        avatarView1 = ((ImageView) hasViews.findViewById(R.id.avatarIv1));
        nameView2 = ((TextView) hasViews.findViewById(R.id.nameTv2));
        salaryView1 = ((TextView) hasViews.findViewById(R.id.salaryTv1));
        {
            // Only a present row container receives a listener; a missing id leaves that row
            // without click handling.
            View view = hasViews.findViewById(R.id.llJobItem1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PtSecKillViewTwo_.this.clickJobOne();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.llJobItem2);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PtSecKillViewTwo_.this.clickJobTwo();
                    }

                }
                );
            }
        }
    }

}
