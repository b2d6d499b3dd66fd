/*
 * Row that shows only the name of its dictionary item in a single text view.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

public class SingleLineItemView extends BaseItemModel<TItem> {

    TextView tvItem;

    public SingleLineItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        tvItem.setText(model.getContent().getName());
    }

}
