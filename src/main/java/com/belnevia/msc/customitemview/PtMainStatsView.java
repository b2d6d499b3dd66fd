package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.job.ParttimePreferenceActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TPtTotalStat;

/**
 * The stats row of the jobs tab. When the server asks for the user's feedback on the jobs shown
 * (the same flag that opens the preference dialog), the row invites to set the job preferences.
 */
public class PtMainStatsView extends BaseItemModel<TPtTotalStat> {

    private TextView statsView;

    public PtMainStatsView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statsView = (TextView) findViewById(R.id.tv_stats);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                appTrackService.track("职位", "兼职偏好");
                ParttimePreferenceActivity_.intent(getContext()).start();
            }
        });
    }

    @Override
    public void bindView() {
        boolean feedback = Boolean.TRUE.equals(model.getContent().isFeedback());
        statsView.setVisibility(feedback ? VISIBLE : GONE);
        statsView.setText(R.string.pt_prefs_feedback);
    }
}
