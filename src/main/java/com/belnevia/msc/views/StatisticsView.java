/*
 * Rebuilds a vertical stack with one ProgressView per entry on every call, giving each entry a
 * progress bar drawable that cycles through a fixed set of five.
 */
package com.belnevia.msc.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class StatisticsView extends LinearLayout {

    public static final int[] progressDrawable = new int[] { R.drawable.progress_bar_1, R.drawable.progress_bar_2,
        R.drawable.progress_bar_3, R.drawable.progress_bar_4, R.drawable.progress_bar_5 };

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
        this.removeAllViewsInLayout();
        for (int i = 0; i < content.size(); i++) {
            ProgressView.ProgressContent progress = content.get(i);
            ProgressView progressView = new ProgressView(getContext());
            // The drawable is written into the caller's entry; the sixth entry (i = 5) gets 5 % 5
            // = 0, the first drawable.
            progress.progressDrawable = progressDrawable[i % progressDrawable.length];
            progressView.setProgressContent(progress);
            addView(progressView);
        }
    }

}
