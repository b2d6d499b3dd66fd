/*
 * Shows two job entries in the sec-kill card: bindView runs the base binding, then fills avatar,
 * title and body for items 0 and 1 of the model's content. A click on either entry logs a tracking
 * event chosen by the model's extra data and opens the item's URL through launcherHandler. Views,
 * displayOption and launcherHandler are assigned by the PtSecKillViewTwo_ subclass before bindView
 * or a click can run.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.widget.utils.StringUtils;

import java.util.List;

public class PtSecKillViewTwo extends PtSecKillBaseView {

    ImageView avatarView1;

    ImageView avatarView2;

    TextView nameView1;

    TextView nameView2;

    TextView salaryView1;

    TextView salaryView2;

    DisplayOption displayOption;

    LauncherHandler launcherHandler;

    public PtSecKillViewTwo(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();

        // Items are read by fixed index 0 and 1, so the content must carry at least two items for
        // the card to bind.
        List<TItem> tItems = model.getContent().getItems();
        // Images go through the shared ImageLoader with the job image options, which load
        // asynchronously into the avatar views.
        ImageLoader.getInstance().displayImage(tItems.get(0).getImgUrl(), avatarView1, displayOption.mJobImageOptions);
        ImageLoader.getInstance().displayImage(tItems.get(1).getImgUrl(), avatarView2, displayOption.mJobImageOptions);
        nameView1.setText(tItems.get(0).getTitle());
        nameView2.setText(tItems.get(1).getTitle());
        salaryView1.setText(tItems.get(0).getBody());
        salaryView2.setText(tItems.get(1).getBody());
    }

    /**
     * Chooses the tracking label from the model's extra data: values 1, 2 and 3 each log a
     * different category together with the item title, defaulting to an empty string when the
     * title is null; any other value logs nothing.
     */
    private void track(TItem tItem) {
        Integer extraData = (Integer) model.getExtraData();
        switch (extraData) {
            case 1:
                appTrackService.track("职位", "帮帮精选", StringUtils.defaultString(tItem.getTitle(), ""));
                break;
            case 2:
                appTrackService.track("职位", "秒杀兼职", StringUtils.defaultString(tItem.getTitle(), ""));
                break;
            case 3:
                appTrackService.track("职位", "神兼职", StringUtils.defaultString(tItem.getTitle(), ""));
                break;
        }
    }

    /**
     * Item 0 backs the first row; the tracking call runs before launching, so the event is
     * recorded even if the launch leaves this screen.
     */
    void clickJobOne() {
        TItem tItem = (TItem) model.getContent().getItems().get(0);
        track(tItem);
        // The item's URL is handed to launcherHandler, which decides how to open it for this
        // context.
        launcherHandler.start(getContext(), tItem.getUrl());
    }

    /**
     * Same flow as clickJobOne for the item at index 1.
     */
    void clickJobTwo() {
        TItem tItem = (TItem) model.getContent().getItems().get(1);
        track(tItem);
        launcherHandler.start(getContext(), tItem.getUrl());
    }

}
