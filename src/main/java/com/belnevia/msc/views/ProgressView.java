/*
 * Vertical layout with a description, a progress bar and a percentage label, all filled at once
 * from a ProgressContent holder by setProgressContent.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.msc.R;

public class ProgressView extends LinearLayout {

    TextView  desc;
    ProgressBar percent;
    TextView percentText;

    public ProgressView(Context context){
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.msgcenter_progressview,this);
        desc = (TextView)findViewById(R.id.msgcenter_progressview_desc);
        percent = (ProgressBar)findViewById(R.id.msgcenter_progressview_percent);
        percentText = (TextView) findViewById(R.id.msgcenter_progressview_percent_text);
    }

    public void setProgressContent(ProgressContent content){
        desc.setText(content.desc);
        // progressDrawable is a drawable resource id, resolved on every call, so the bar's look
        // can change between calls.
        percent.setProgressDrawable(getContext().getResources().getDrawable(content.progressDrawable));
        percent.setProgress(content.percent);
        // The formatted string receives two arguments: the percent with "%" added, such as "40%"
        // for 40, and the progess value.
        percentText.setText(getContext().getString(R.string.percent_progress,content.percent + "%",content.progess));
    }

    /**
     * Plain data holder; percent feeds both the bar position and the label text.
     */
    public static class ProgressContent{
        public String desc;
        public int percent;
        public int progess;
        public int progressDrawable;
    }

}
