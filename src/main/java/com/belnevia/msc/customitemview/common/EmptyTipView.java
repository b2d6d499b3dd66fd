/*
 * Shows the model's string as the tip text each time bindView runs.
 */
package com.belnevia.msc.customitemview.common;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;

public class EmptyTipView extends BaseItemModel<String> {

    TextView tipTextView;

    public EmptyTipView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        tipTextView.setText(model.getContent());
    }
}
