/*
 * Shows one service grid cell with an image and a title; a tap is always tracked and then,
 * depending on the item's login flag and a Visitor check, starts the item's URL through
 * LauncherHandler.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.utils.Visitor;

public class MainServiceGridItemView extends BaseItemModel<TItem> {

    ImageView imageView;

    TextView textView;

    DisplayOption displayOption;

    LauncherHandler launcherHandler;

    Visitor visitor;

    public MainServiceGridItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

        TItem tItem = model.getContent();
        ImageLoader.getInstance().displayImage(tItem.getImgUrl(), imageView, displayOption.mMainDisplayImageOptions);

        textView.setText(tItem.getTitle());
    }


    void containerClick () {
        // Tracking runs before the login check, so taps that end without a launch are still
        // recorded.
        appTrackService.track("职位", "兼职位", model.getContent().getTitle());
        // Items that need login launch only when visitor.checkVisitor returns false; other items
        // launch straight away.
        if (model.getContent().isNeedLogin()) {
            if (!visitor.checkVisitor(getContext())) {
                launcherHandler.start(getContext(), model.getContent().getUrl());
            }
        } else {
            launcherHandler.start(getContext(), model.getContent().getUrl());
        }

    }
}
