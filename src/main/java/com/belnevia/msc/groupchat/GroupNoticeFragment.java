/*
 * Displays a single group notice. When tContent is set, its body, its time and the notice icon are
 * shown; otherwise only the empty placeholder is visible. rlNotice posts the notice on the
 * EventBus for a subscriber to handle.
 */
package com.belnevia.msc.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.widget.utils.TimeUtility;

import de.greenrobot.event.EventBus;

public class GroupNoticeFragment extends BaseFragment {


    TextView tvNoticeBody;
    TextView tvNoticeTime;
    ImageView ivNotice;
    TextView tvEmpty;

    TContent tContent;

    void afterViews() {
        if (tContent != null) {
            tvNoticeBody.setVisibility(View.VISIBLE);
            tvNoticeTime.setVisibility(View.VISIBLE);
            ivNotice.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            tvNoticeBody.setText(tContent.getBody());
            // The time is formatted as year.month.day followed by a 24-hour hour:minute.
            tvNoticeTime.setText(TimeUtility.formatTime(tContent.getDate(), "yyyy.MM.dd HH:mm"));
        } else {
            tvNoticeBody.setVisibility(View.GONE);
            tvNoticeTime.setVisibility(View.GONE);
            ivNotice.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }

    }

    void rlNotice() {
        if (tContent == null) {
            // Posting a new empty TContent when none is set means subscribers always receive a
            // non-null TContent.
            EventBus.getDefault().post(new TContent());
        } else {
            EventBus.getDefault().post(tContent);
        }
    }


}
