/*
 * Shows a group header row of a two-level list by putting the bound TItem's name into its single
 * TextView; it has no click handling.
 */
package com.belnevia.msc.customitemview.data;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

public class GroupItemView extends BaseItemModel<TItem> {

    TextView textView;

    public GroupItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

        TItem tItem = model.getContent();
        textView.setText(tItem.getName());

    }

}
