/*
 * A list item that shows a fixed layout and opens a fixed in-app URI when tapped.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;

public class MoreTipView extends BaseItemModel {
    LauncherHandler launcherHandler;

    public MoreTipView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        return;
    }

    void clickContainer() {
        // The target does not depend on the model, so every instance opens the same URI.
        launcherHandler.start(getContext(), "msc://pt/default");
    }
}
