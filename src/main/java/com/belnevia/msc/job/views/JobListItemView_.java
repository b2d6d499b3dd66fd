/*
 * Concrete subclass of JobListItemView that inflates view_item_job_list into itself and looks up
 * every view field by id. It also sets the DisplayOption and JobListDataService beans and connects
 * the expand frame and container clicks to their handlers. The constructor registers this view
 * with a private notifier. The first onFinishInflate inflates the layout and fires that notifier,
 * which runs onViewChanged to fill the fields. Until then every view field is null.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.job.services.JobListDataService_;
import com.belnevia.msc.views.AutoHideLayout;
import com.belnevia.msc.views.UnScrollListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobListItemView_ extends JobListItemView implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated twice when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JobListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code never get onFinishInflate from a layout inflater, so build calls it to
     * inflate and wire the view before returning it.
     */
    public static JobListItemView build(Context context) {
        final JobListItemView_ instance = new JobListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_job_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The private notifier is made current only while this view registers as a listener and
        // the beans are fetched. The previous notifier is then restored, so the registration lands
        // on this view's notifier and not on an outer one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        jobListDataService = JobListDataService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rlSuit = ((RelativeLayout) hasViews.findViewById(R.id.rl_suit));
        tv_distance = ((TextView) hasViews.findViewById(R.id.tv_distance));
        container = hasViews.findViewById(R.id.container);
        ivTrust = ((ImageView) hasViews.findViewById(R.id.iv_trust));
        tv_status = ((TextView) hasViews.findViewById(R.id.tv_status));
        tvIndustry = ((TextView) hasViews.findViewById(R.id.tv_industry));
        tvSuit = ((TextView) hasViews.findViewById(R.id.tv_suit));
        tvGenderLimit = ((TextView) hasViews.findViewById(R.id.tv_gender_limit));
        tv_time = ((TextView) hasViews.findViewById(R.id.tv_time));
        flExpand = ((FrameLayout) hasViews.findViewById(R.id.fl_expand));
        tvEmployerName = ((TextView) hasViews.findViewById(R.id.tv_employer_name));
        job_icon = ((ImageView) hasViews.findViewById(R.id.job_icon));
        tv_recommend = ((TextView) hasViews.findViewById(R.id.tv_recommend));
        tv_job_title = ((TextView) hasViews.findViewById(R.id.tv_job_title));
        tv_limit = ((TextView) hasViews.findViewById(R.id.tv_limit));
        llExpand = ((LinearLayout) hasViews.findViewById(R.id.ll_expand));
        moreList = ((UnScrollListView) hasViews.findViewById(R.id.moreList));
        ivTxbbGuarantee = ((ImageView) hasViews.findViewById(R.id.iv_txbb_guarantee));
        divideBottom = ((ImageView) hasViews.findViewById(R.id.divide_bottom));
        layoutTags = ((AutoHideLayout) hasViews.findViewById(R.id.layout_tags));
        // A click handler is left unset when the inflated layout has no view with that id.
        if (flExpand != null) {
            flExpand.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobListItemView_.this.flExpand();
                }
            });
        }
        if (container != null) {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobListItemView_.this.container();
                }
            });
        }
    }
}
