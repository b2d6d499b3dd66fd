/*
 * Binds one activity record to a detail card showing its poster, title, time span, organizer,
 * address and summary, and opens the full activity screen from a "more" button. The view fields
 * and displayOption are left unset here and are filled in by the MovementDetailView_ subclass, so
 * bindView only works on an instance made through that subclass after its layout is inflated.
 * btn_more is the click target that subclass wires to the button.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.MovementMoreActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.activity.TActivity;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.widget.utils.TimeUtility;

import java.util.List;

public class MovementDetailView extends BaseItemModel<TActivity> {

    private ImageLoader imageLoader = ImageLoader.getInstance();
    ImageView movementPoster;

    TextView movementTitle;

    TextView movementTime;

    TextView movementAddress;

    TextView movementWho;

    TextView movementPreview;

    TextView btn_more;

    DisplayOption displayOption;

    public MovementDetailView(Context context) {
        super(context);
    }

    public MovementDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindView() {
        TActivity tActivity = model.getContent();
        // Stays empty when the activity has no files, so the image loader gets an empty URI
        // instead of a missing value; otherwise the first file's URL is used as the poster.
        String posterName = "";
        List<TFile> posters = tActivity.getContent().getFiles();
        if (posters != null && posters.size() > 0) {
            posterName = posters.get(0).getUrl();
        }
        imageLoader.displayImage(posterName, movementPoster,
                displayOption.mActivityImageOptions);
        movementTitle.setText(tActivity.getContent().getTitle());
        long startTime = tActivity.getBeginAt();
        long endTime = tActivity.getEndAt();
        // The start and end times are merged into one period string by TimeUtility, then placed
        // into the movement_time format string.
        movementTime.setText(getContext().getString(R.string.movement_time, TimeUtility.getActivityTimePeriod(startTime, endTime)));
        movementWho.setText(getContext().getString(R.string.movement_organizer, tActivity.getOrganizer())); // 主办方姓名
        movementAddress.setText(getContext().getString(R.string.movement_address, tActivity.getContent().getLocation().getAddress()));
        movementPreview.setText(tActivity.getSummary());
    }

    /**
     * Records a tracking event tagged with the activity's id under TBiz.ACTIVITY, then starts
     * MovementMoreActivity_ with the whole activity object, so the next screen needs no second
     * lookup.
     */
    void btn_more() {
        long id = model.getContent().getId();
        appTrackService.track("活动页", "查看更多", TBiz.ACTIVITY, id);
        MovementMoreActivity_.intent(getContext())
                .tActivity(model.getContent())
                .start();
    }
}
