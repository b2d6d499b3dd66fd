/*
 * Draws a step-by-step progress indicator for one practice. A ProgressBar is filled from the
 * current step index, and a row of point views, one per label, is coloured by whether each step is
 * passed, current or later. The colours, the red and green bar drawables, and both layout views
 * are assigned by PracticeProgressView_ before binding.
 */
package com.belnevia.msc.practice;

import com.belnevia.msc.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belnevia.msc.customitemview.PointItemView;
import com.belnevia.msc.customitemview.PointItemView_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.practice.TPrProgress;
import com.belnevia.msc.openapi.practice.TPractice;

import java.util.List;

public class PracticeProgressView extends BaseItemModel<TPractice>{

    LinearLayout progressContainer;

    ProgressBar progressBar;

    int progress_red;
    int progress_gray;
    int progress_green;

    Drawable red_progress;
    Drawable green_progress;


    public PracticeProgressView(Context context) {
        super(context);
    }

    public PracticeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // Nothing is drawn until a model is set. A null progress or a null label list on the model
        // would throw below.
        if(model != null) {
            TPrProgress progress = model.getContent().getProgress();

            if(progress.isSucc()) {
                progressBar.setProgressDrawable(green_progress);
            } else {
                progressBar.setProgressDrawable(red_progress);
            }

            // Clearing first means a repeated bindView on the same view does not stack duplicate
            // points.
            progressContainer.removeAllViews();
            List<String> progressLabels = progress.getLabels();

            final int size = progressLabels.size();

            // Each step spans two units, and the bar stops at the middle of the current step. With
            // 3 labels and index 1, current is 3 of a maximum of 6, so the bar shows 50. Index 3
            // forces 100 and index -1 forces 0, whatever the label count.
            final int maxProgress = 2 * size;
            final int currentProgress = progress.getIndex() * 2 + 1;

            if(progress.getIndex() == 3) {
                progressBar.setProgress(100);
            } else if(progress.getIndex() == -1) {
                progressBar.setProgress(0);
            } else {
                // The int cast truncates the result: with 4 labels and index 0 the ratio is 1/8,
                // giving 12.
                progressBar.setProgress((int) (((float)currentProgress / (float)maxProgress) * 100));
            }


            for(int i = 0; i < size; i ++) {
                PointItemView pointItemView = PointItemView_.build(getContext());
                pointItemView.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                pointItemView.setProgressName(progressLabels.get(i));

                // 默认从1开始
                pointItemView.setProgressId(i + 1);

                if(i <= progress.getIndex()) {
                    if(progress.isSucc()) {
                        pointItemView.setIndexBackground(R.drawable.progress_point_success);
                        pointItemView.setNameColor(progress_green);
                    } else {
                        if(i == progress.getIndex()) {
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

}
