/*
 * Builds the one-job card in code. The constructor's init_ loads the strings and colours that
 * PtSecKillBaseView's bindView reads, gets the display options and the launcher, and registers
 * this view on its own notifier. The first onFinishInflate inflates layout_pt_sec_kill_view_one
 * into the view. The notifier then calls onViewChanged, which stores the header and job views and
 * sends taps on the job to clickJobOne.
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

/**
 * Builds the one-job variant, in the shape of PtSecKillViewTwo_ and PtSecKillViewThree_.
 */
public final class PtSecKillViewOne_ extends PtSecKillViewOne implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated once, even when build and the framework both call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtSecKillViewOne_(Context context) {
        super(context);
        init_();
    }

    /**
     * Runs the inflation that the framework skips for a view made with new, so the card has its
     * children before bindView.
     */
    public static PtSecKillViewOne build(Context context) {
        PtSecKillViewOne_ instance = new PtSecKillViewOne_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pt_sec_kill_view_one, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // From here until the restore, this instance's notifier is the current one, so the
        // registration below goes to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getContext().getResources();
        // The strings and colours are loaded once per view in the constructor. For extra data 2,
        // the base bindView shows string_ongoing in progress_red; for extra data 1, it shows
        // string_guarantee_tip in qa_color_9c9c9c.
        string_ongoing = resources_.getString(R.string.string_ongoing);
        string_pre_starting = resources_.getString(R.string.string_pre_starting);
        string_pre_begin = resources_.getString(R.string.string_pre_begin);
        string_guarantee_tip = resources_.getString(R.string.string_guarantee_tip);
        progress_red = resources_.getColor(R.color.progress_red);
        qa_color_9c9c9c = resources_.getColor(R.color.qa_color_9c9c9c);
        // Both are fetched with this view's context and are used by bindView and by clickJobOne.
        displayOption = DisplayOption_.getInstance_(this.getContext());
        launcherHandler = LauncherHandler_.getInstance_(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These five header views are the ones PtSecKillBaseView's bindView shows or hides. Each
        // is null if its id is missing from the layout.
        ptMarkView = ((ImageView) hasViews.findViewById(R.id.ptMarkIconIv));
        startView = ((TextView) hasViews.findViewById(R.id.ptActionTv));
        countDownLabel = ((LinearLayout) hasViews.findViewById(R.id.ptCountDownLinearLayout));
        describeView = ((TextView) hasViews.findViewById(R.id.ptDescribeTv));
        countDownView = ((CountDownView) hasViews.findViewById(R.id.countdownView));
        avatarView1 = ((ImageView) hasViews.findViewById(R.id.avatarIv1));
        nameView1 = ((TextView) hasViews.findViewById(R.id.nameTv1));
        salaryView1 = ((TextView) hasViews.findViewById(R.id.salaryTv1));
        {
            // The whole job block takes the tap, not only its image or text.
            View view = hasViews.findViewById(R.id.llJobItem1);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Qualified with the outer instance, because inside the anonymous listener
                        // "this" is the listener.
                        PtSecKillViewOne_.this.clickJobOne();
                    }
                });
            }
        }
    }
}
