/*
 * Builds the three-job version of the sec-kill card: the constructor runs init_ to load strings,
 * colors and the two helper singletons, then onFinishInflate inflates the layout once and notifies
 * this object. onViewChanged then looks up the child views and wires three job rows to
 * clickJobOne, clickJobTwo and clickJobThree. Code that creates the view directly should use
 * build, because it calls onFinishInflate itself. Views assigned here live in inherited fields, so
 * bind logic can use them only after onViewChanged has run.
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

public final class PtSecKillViewThree_ extends PtSecKillViewThree implements HasViews, OnViewChangedListener {

    /**
     * Inflation guard: build calls onFinishInflate directly and the framework may call it again,
     * but only the first call inflates and binds, so child views are never added twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that collects the listener registered in init_ and later fires
     * onViewChanged once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtSecKillViewThree_(Context context) {
        super(context);
        init_();
    }

    /**
     * Makes a ready-to-use instance from code by running onFinishInflate by hand, since no layout
     * inflater will call it for a view built with new.
     */
    public static PtSecKillViewThree build(Context context) {
        PtSecKillViewThree_ instance = new PtSecKillViewThree_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as the root attaches the layout's children directly under this view, so
            // findViewById on this object finds them.
            inflate(getContext(), R.layout.layout_pt_sec_kill_view_three, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs on every call, including repeats that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps the shared current notifier for this instance's own one, so the
        // following registration lands on onViewChangedNotifier_ and not on whatever notifier an
        // enclosing construction had set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        string_ongoing = resources_.getString(R.string.string_ongoing);
        string_guarantee_tip = resources_.getString(R.string.string_guarantee_tip);
        string_pre_begin = resources_.getString(R.string.string_pre_begin);
        string_pre_starting = resources_.getString(R.string.string_pre_starting);
        qa_color_9c9c9c = resources_.getColor(R.color.qa_color_9c9c9c);
        progress_red = resources_.getColor(R.color.progress_red);
        // Both helpers are fetched per context through their getInstance_ accessors, before any
        // view exists, so bind code can use them as soon as views are bound.
        displayOption = DisplayOption_.getInstance_(this.getContext());
        launcherHandler = LauncherHandler_.getInstance_(this.getContext());
        // Restores the notifier that was current before init_, so an outer construction still in
        // progress keeps its own listeners.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the expected widget type; an id absent from the layout leaves the
        // field null.
        startView = ((TextView) hasViews.findViewById(R.id.ptActionTv));
        countDownView = ((CountDownView) hasViews.findViewById(R.id.countdownView));
        countDownLabel = ((LinearLayout) hasViews.findViewById(R.id.ptCountDownLinearLayout));
        describeView = ((TextView) hasViews.findViewById(R.id.ptDescribeTv));
        ptMarkView = ((ImageView) hasViews.findViewById(R.id.ptMarkIconIv));
        salaryView1 = ((TextView) hasViews.findViewById(R.id.salaryTv1));
        nameView1 = ((TextView) hasViews.findViewById(R.id.nameTv1));
        avatarView3 = ((ImageView) hasViews.findViewById(R.id.avatarIv3));
        salaryView3 = ((TextView) hasViews.findViewById(R.id.salaryTv3));
        nameView2 = ((TextView) hasViews.findViewById(R.id.nameTv2));
        avatarView1 = ((ImageView) hasViews.findViewById(R.id.avatarIv1));
        salaryView2 = ((TextView) hasViews.findViewById(R.id.salaryTv2));
        avatarView2 = ((ImageView) hasViews.findViewById(R.id.avatarIv2));
        nameView3 = ((TextView) hasViews.findViewById(R.id.nameTv3));
        {
            // Rows are looked up as plain views and checked for null, so a layout lacking a row
            // simply gets no click handler for it.
            View view = hasViews.findViewById(R.id.llJobItem3);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PtSecKillViewThree_.this.clickJobThree();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.llJobItem1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PtSecKillViewThree_.this.clickJobOne();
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
                        PtSecKillViewThree_.this.clickJobTwo();
                    }

                }
                );
            }
        }
    }

}
