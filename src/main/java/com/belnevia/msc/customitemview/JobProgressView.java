/*
 * Draws a part-time job's progress as a bar plus one numbered point per stage label. showPoints
 * colours the bar green or red by the success flag and sets its percentage from the current index.
 * It then rebuilds the point row, styling each point by its place relative to the index. The
 * drawables, colours and child views it reads must be set by the subclass before bindView runs.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TPtProgress;

import java.util.List;

public class JobProgressView extends BaseItemModel<TParttime> {

    /**
     * Colours for point names; red_progress and green_progress below are the bar drawables.
     */
    int progress_green;
    int progress_red;
    int progress_gray;

    Drawable red_progress;
    Drawable green_progress;
    LinearLayout progressContainer;

    ProgressBar progressBar;

    public JobProgressView(Context context) {
        super(context);
    }

    public JobProgressView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void bindView() {
        showPoints();
    }

    void showPoints() {
        if (model.getContent() == null)
            return;

        TPtProgress ptProgress = model.getContent().getProgress();

        if (ptProgress.isSucc()) {
            progressBar.setProgressDrawable(green_progress);
        } else {
            progressBar.setProgressDrawable(red_progress);
        }
        // Points are rebuilt on every bind, so the old ones are removed first.
        progressContainer.removeAllViews();

        List<String> labels = ptProgress.getLabels();
        int size = labels.size();
        // Each stage spans two units and the current stage counts up to its middle: with 4 labels
        // and index 1, progressNow is 3 of 8, giving 37 after truncation.
        int totalProgress = 2 * size;
        int progressNow = ptProgress.getIndex().intValue() * 2 + 1;

        // Index 3 forces a full bar and index -1 an empty one, whatever the label count.
        if (ptProgress.getIndex().intValue() == 3) {
            progressBar.setProgress(100);
        } else if (ptProgress.getIndex().intValue() == -1) {
            progressBar.setProgress(0);
        } else {
            progressBar.setProgress((int) ((float) progressNow / totalProgress * 100));
        }
        for (int i = 0; i < size; i++) {
            PointItemView pointItemView = PointItemView_.build(getContext());
            pointItemView.setLayoutParams(
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            pointItemView.setProgressName(labels.get(i));
            pointItemView.setProgressId(i + 1);
            if (i <= ptProgress.getIndex()) {
                if (ptProgress.isSucc()) {
                    pointItemView.setIndexBackground(R.drawable.progress_point_success);
                    pointItemView.setNameColor(progress_green);
                } else {
                    if (i == ptProgress.getIndex()) {
                        pointItemView.setIndexBackground(R.drawable.progress_point_current);
                        pointItemView.setNameColor(progress_red);
                    } else {
                        pointItemView.setIndexBackground(R.drawable.progress_point_todo);
                        pointItemView.setNameColor(progress_gray);
                    }
                }
            } else {
                pointItemView.setIndexBackground(R.drawable.progress_point_failed);
                pointItemView.setNameColor(progress_gray);
            }
            progressContainer.addView(pointItemView);
        }
    }
}
