/*
 * Shows one grid cell with an image, loaded through the shared ImageLoader using the main display
 * options, and a title, and hands the item's URL to LauncherHandler when the cell is tapped.
 */
package com.belnevia.msc.customitemview.life;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;

public class LifeGridItemView extends BaseItemModel<TItem> {

    ImageView imageView;

    TextView textView;

    DisplayOption displayOption;

    LauncherHandler launcherHandler;

    public LifeGridItemView(Context context) {
        super(context);
    }

    /**
     * Starts the item's URL with this view's Context; the tap listener is set by LifeGridItemView_
     * when it binds containerView.
     */
    void containerClick () {

        launcherHandler.start(getContext(), model.getContent().getUrl());

    }

    @Override
    public void bindView() {

        TItem tItem = model.getContent();
        ImageLoader.getInstance().displayImage(tItem.getImgUrl(), imageView, displayOption.mMainDisplayImageOptions);

        textView.setText(tItem.getTitle());
    }
}
