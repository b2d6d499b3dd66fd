package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.views.CountDownView;
import com.belnevia.widget.utils.StringUtils;

/**
 * Header of the job cards of the jobs tab (one, two or three jobs of a "pt-*" menu). The extra
 * data tells the menu: 1 picks (帮帮精选), 2 flash jobs (秒杀兼职), 3 top jobs (神兼职). Picks
 * carry the platform's guarantee; flash jobs are marked as running. The menu carries no start
 * time, so the countdown stays hidden.
 */
public abstract class PtSecKillBaseView extends BaseItemModel<TMenu> {

    ImageView ptMarkView;
    TextView startView;
    LinearLayout countDownLabel;
    TextView describeView;
    CountDownView countDownView;

    String string_ongoing;
    String string_pre_starting;
    String string_pre_begin;
    String string_guarantee_tip;
    int progress_red;
    int qa_color_9c9c9c;

    public PtSecKillBaseView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        int kind = kind();
        countDownLabel.setVisibility(GONE);
        if (kind == 1) {
            describeView.setVisibility(VISIBLE);
            describeView.setText(string_guarantee_tip);
            describeView.setTextColor(qa_color_9c9c9c);
        } else {
            describeView.setVisibility(GONE);
        }
        if (kind == 2) {
            startView.setVisibility(VISIBLE);
            startView.setText(string_ongoing);
            startView.setTextColor(progress_red);
        } else {
            startView.setVisibility(GONE);
        }
    }

    private int kind() {
        Object extra = model.getExtraData();
        return extra instanceof Integer ? (Integer) extra : 0;
    }

    /** Records the tap on a job under its menu's name. */
    void trackClick(TItem item) {
        String title = StringUtils.defaultString(item.getTitle(), "");
        switch (kind()) {
            case 1:
                appTrackService.track("职位", "帮帮精选", title);
                break;
            case 2:
                appTrackService.track("职位", "秒杀兼职", title);
                break;
            case 3:
                appTrackService.track("职位", "神兼职", title);
                break;
        }
    }
}
