/*
 * Blank spacer row whose text view height is set from the model's Float.
 */
package com.belnevia.msc.customitemview.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;

public class BlankItemView extends BaseItemModel<Float>{
    TextView textView;

    public BlankItemView(Context context) {
        super(context);
    }
    @Override
    public void bindView() {
        if(model.getContent() != null){
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            if(params != null){
                // The float is truncated, e.g. 24.8f gives a height of 24. A null value or missing
                // layout params leave the height unchanged.
                params.height = model.getContent().intValue();
            }
        }
    }
}
