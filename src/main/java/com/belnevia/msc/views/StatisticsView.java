package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StatisticsView extends LinearLayout {

    public static final int[] progressDrawable = new int[] { 2130838194, 2130838196,
        2130838195, 2130838193, 2130838192 };

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        init();
    }

    public StatisticsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        init();
    }

    private void init() {

    }

    public void setStatistics(ArrayList<ProgressView.ProgressContent> content) {
        // Replaces the bars from any previous call.
        this.removeAllViewsInLayout();
        for (int i = 0; i < content.size(); i++) {
            ProgressView.ProgressContent progress = content.get(i);
            ProgressView progressView = new ProgressView(getContext());
            // Colors cycle through the five drawables. Item 5 gets the first one again (5 % 5 =
            // 0). This writes into the caller's content objects.
            progress.progressDrawable = progressDrawable[i % progressDrawable.length];
            progressView.setProgressContent(progress);
            addView(progressView);
        }
    }

}
