/*
 * A job card that shows one job, the first item of the menu. bindView sets the header through the
 * parent, then the job's image, title and body. A tap on the job tracks it under the menu's kind
 * and opens the item's URL.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.app.TItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/** Job card with one entry: the menu's first item. */
public class PtSecKillViewOne extends PtSecKillBaseView {

    ImageView avatarView1;
    TextView nameView1;
    TextView salaryView1;
    /**
     * Both fields are assigned by PtSecKillViewOne_'s init_ in the constructor, so they are set
     * before bindView or a tap.
     */
    DisplayOption displayOption;
    LauncherHandler launcherHandler;

    public PtSecKillViewOne(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The menu's content must be present and hold at least one item; an empty list makes
        // get(0) throw.
        TItem item = model.getContent().getItems().get(0);
        // The item's body is shown as the salary line below.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), avatarView1, displayOption.mJobImageOptions);
        nameView1.setText(item.getTitle());
        salaryView1.setText(item.getBody());
    }

    /**
     * Run by the tap handler on llJobItem1 in PtSecKillViewOne_.
     */
    void clickJobOne() {
        TItem item = model.getContent().getItems().get(0);
        // For a menu whose extra data is not 1, 2 or 3, trackClick records nothing, but the URL is
        // still opened.
        trackClick(item);
        launcherHandler.start(getContext(), item.getUrl());
    }
}
