/*
 * Binds one activity to a list row showing its cover image, title, formatted start–end range,
 * address, like and sign-up counts, a pinned label and a status tag. Tapping the row logs an
 * analytics event and hands the activity URL to LauncherHandler. Its view fields, displayOption
 * and launcherHandler are set by MovementItemView_, so rows must be created through that subclass
 * before bindView is called.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.activity.TActivity;
import com.belnevia.msc.openapi.activity.TActivityType;
import com.belnevia.msc.utils.MTACustomTrackUtil;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.utils.TimeUtility;

public class MovementItemView extends BaseItemModel<TActivity> {

    TextView timeTextView;
    TextView addressTextView;
    TextView tagTextView;
    TextView titleTextView;
    ImageView movementImageView;

    TextView joinTextView;

    TextView topTextView;

    TextView likeTextView;

    DisplayOption displayOption;
    LauncherHandler launcherHandler;

    public MovementItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TActivity tActivity = model.getContent();
        titleTextView.setText(tActivity.getContent().getTitle());
        String imagepath = "";
        // When there are no files, or no files list, getFiles().get(0) throws. The exception is
        // printed and caught, and imagepath stays empty, so the image loader still gets called.
        try{
            imagepath =  tActivity.getContent().getFiles().get(0).getUrl();
        }catch (Exception e){
            e.printStackTrace();
        }
        ImageLoader.getInstance()
                .displayImage(imagepath, movementImageView, displayOption.mMovementDisplayImageOptions);
        // Both timestamps go through NumUtils.defaultLong with a default of 0 before formatting.
        long startTime = NumUtils.defaultLong(tActivity.getBeginAt(), 0l);
        long endTime = NumUtils.defaultLong(tActivity.getEndAt(), 0l);
        // Both ends use the pattern year.month.day hour:minute, and the movement_time_range string
        // places the start value before the end value.
        String time = TimeUtility.formatTime(startTime, "yyyy.MM.dd HH:mm");
        String endTimeStr = TimeUtility.formatTime(endTime, "yyyy.MM.dd HH:mm");
        timeTextView.setText(getContext().getString(R.string.movement_time_range, time, endTimeStr));
        addressTextView.setText(tActivity.getContent().getLocation().getAddress());
        // Appending an empty string turns the numeric counts into text for setText.
        likeTextView.setText(tActivity.getContent().getStat().getLikeCount() + "");  //点赞数
        joinTextView.setText(tActivity.getContent().getStat().getJoinCount() + "");  //报名数据

        // Any top value above zero shows the pinned label, and zero or a negative value hides it
        // without keeping its space.
        if(tActivity.getTop() >0){
            topTextView.setVisibility(View.VISIBLE);
        }else{
            topTextView.setVisibility(View.GONE);
        }

        //同一个列表中三种角标情况
        if (tActivity.getType() == TActivityType.TODAY) {
            tagTextView.setText(R.string.movement_tag_ongoing);
            tagTextView.setBackgroundResource(R.drawable.movement_tag_today_bg);
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else if (tActivity.getType() == TActivityType.TO_BEGIN) {
            tagTextView.setText(TimeUtility.formatTime(startTime, "MM.dd"));
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            tagTextView.setBackgroundResource(R.drawable.movement_tag_upcoming_bg);
        } else if (tActivity.getType() == TActivityType.ENDED) {
            tagTextView.setText(getResources().getString(R.string.movement_tag_ended));// 过期
            tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tagTextView.setBackgroundResource(R.drawable.movement_tag_ended_bg);
        }
    }

    /**
     * Sends the activity title as the "title" value of an activity_item_click event, then asks
     * launcherHandler to open the activity content's URL.
     */
    void containerClick() {
        MTACustomTrackUtil.trackCustomKVEvent(getContext(), "activity_item_click", "title", model.getContent().getContent().getTitle());
        launcherHandler.start(getContext(), model.getContent().getContent().getUrl());
    }
}
