/*
 * A job card that shows three jobs, the first three items of the menu. bindView sets the header
 * through the parent, then fills each slot with bindJob. The three click methods share open, which
 * tracks the item under the menu's kind and launches its URL.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.app.TItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/** Job card with three entries: the menu's first three items. */
public class PtSecKillViewThree extends PtSecKillBaseView {

    ImageView avatarView1;
    ImageView avatarView2;
    ImageView avatarView3;
    TextView nameView1;
    TextView nameView2;
    TextView nameView3;
    TextView salaryView1;
    TextView salaryView2;
    TextView salaryView3;
    DisplayOption displayOption;
    /**
     * bindJob reads displayOption and open reads launcherHandler, so both must be assigned before
     * binding or a tap.
     */
    LauncherHandler launcherHandler;

    public PtSecKillViewThree(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        // The list must hold at least three items. With two, get(2) throws after the first two
        // slots are already filled.
        List<TItem> items = model.getContent().getItems();
        bindJob(items.get(0), avatarView1, nameView1, salaryView1);
        bindJob(items.get(1), avatarView2, nameView2, salaryView2);
        bindJob(items.get(2), avatarView3, nameView3, salaryView3);
    }

    private void bindJob(TItem item, ImageView avatar, TextView name, TextView salary) {
        // The item's image goes to the avatar, its title to the name and its body to the salary
        // line.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), avatar, displayOption.mJobImageOptions);
        name.setText(item.getTitle());
        salary.setText(item.getBody());
    }

    /**
     * The index picks the same item that bindView put in that slot: 0 is the first job and 2 is
     * the third.
     */
    private void open(int index) {
        TItem item = model.getContent().getItems().get(index);
        // Menus whose extra data is not 1, 2 or 3 are not tracked, but the URL still opens.
        trackClick(item);
        launcherHandler.start(getContext(), item.getUrl());
    }

    void clickJobOne() {
        open(0);
    }

    void clickJobTwo() {
        open(1);
    }

    void clickJobThree() {
        open(2);
    }
}
