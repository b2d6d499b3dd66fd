/*
 * Shows the model's String content as a tip label, with a fixed default label when there is none.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;

public class GeniusStickyView extends BaseItemModel<String> {

    TextView tv_genius_tip;

    public GeniusStickyView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Only null gets the default label. An empty string is shown as an empty label.
        if (model.getContent() == null) {
            tv_genius_tip.setText("最新职位");
        } else {
            tv_genius_tip.setText(model.getContent());
        }
    }

    void clickItem() {

    }

}
