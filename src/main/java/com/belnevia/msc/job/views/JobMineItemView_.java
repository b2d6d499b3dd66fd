/*
 * Concrete subclass of JobMineItemView that inflates view_item_job_mine and binds each view field
 * by id. It also sets the DisplayOption bean and routes container, left button and right button
 * clicks to their handlers. The constructor registers this view with its own notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, which runs onViewChanged. Fields
 * and click listeners exist only after that step.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobMineItemView_ extends JobMineItemView implements HasViews, OnViewChangedListener {
    /**
     * Keeps a repeated onFinishInflate from adding a second copy of the layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public JobMineItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is what inflates a view built in code, since no layout inflater
     * does it for such a view.
     */
    public static JobMineItemView build(Context context) {
        final JobMineItemView_ instance = new JobMineItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_item_job_mine, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in the private notifier only around registration ties this listener to this
        // view's notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_time = ((TextView) hasViews.findViewById(R.id.tv_time));
        btn_right = ((Button) hasViews.findViewById(R.id.btn_right));
        tv_status = ((TextView) hasViews.findViewById(R.id.tv_status));
        divide1 = hasViews.findViewById(R.id.divide1);
        tv_salary = ((TextView) hasViews.findViewById(R.id.tv_salary));
        ll_operator = ((LinearLayout) hasViews.findViewById(R.id.ll_operator));
        btn_left = ((Button) hasViews.findViewById(R.id.btn_left));
        tv_salary_unit = ((TextView) hasViews.findViewById(R.id.tv_salary_unit));
        tv_contact = ((TextView) hasViews.findViewById(R.id.tv_contact));
        iv_avatar = ((ImageView) hasViews.findViewById(R.id.iv_avatar));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        // The container is looked up only to attach its click listener, since no field holds it.
        // Each listener is skipped when its view is absent from the layout.
        View view_container = hasViews.findViewById(R.id.container);
        if (view_container != null) {
            view_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobMineItemView_.this.containerClick();
                }
            });
        }
        if (btn_right != null) {
            btn_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobMineItemView_.this.btn_right();
                }
            });
        }
        if (btn_left != null) {
            btn_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    JobMineItemView_.this.btn_left();
                }
            });
        }
    }
}
