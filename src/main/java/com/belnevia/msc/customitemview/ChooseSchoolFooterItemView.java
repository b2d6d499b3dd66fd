/*
 * A list row that inflates the item_only_empty_big layout and binds nothing. bindView is empty, so
 * whatever model is set does not change what it shows.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_only_empty_big)
public class ChooseSchoolFooterItemView extends BaseItemModel {

    public ChooseSchoolFooterItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

    }
}
