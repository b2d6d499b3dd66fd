/*
 * A list item with no data to bind.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.listhelper.BaseItemModel;

public class LocationView extends BaseItemModel {
    public LocationView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

    }
}
