package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;

/**
 * Item view for a String model that holds one TextView, which its subclass finds after inflation.
 */
public class MainTagItemView extends BaseItemModel<String>{
    TextView textView;

    public MainTagItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
    }
}
