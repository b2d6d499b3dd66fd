/*
 * Shows one menu entry with an icon, loaded by the shared ImageLoader using the life display
 * options, and a title; a tap starts the item's URL through LauncherHandler.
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

public class LifeMenuItemView extends BaseItemModel<TItem> {

    TextView textView;

    ImageView iconImageView;

    DisplayOption displayOption;

    LauncherHandler launcherHandler;

    public LifeMenuItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

        // Needs displayOption and iconImageView set, which LifeMenuItemView_ does in its
        // constructor and onViewChanged.
        ImageLoader.getInstance().displayImage(model.getContent().getImgUrl(), iconImageView, displayOption.mLifeDisplayImageOptions);
        textView.setText(model.getContent().getTitle());

    }

    void containerClick () {

        launcherHandler.start(getContext(), model.getContent().getUrl());


    }
}
