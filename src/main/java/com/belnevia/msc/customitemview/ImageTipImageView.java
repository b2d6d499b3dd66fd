/*
 * Shows the "text" attribute of the list item's model, when one is set.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;

public class ImageTipImageView extends BaseItemModel<String> {

    TextView textView;
    ImageView imageView;

    public ImageTipImageView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Without the attribute the label keeps its previous text, and imageView is never touched
        // by this binding.
        if (model.hasAttr("text")) {
            textView.setText(model.getAttr("text", String.class));
        }
    }
}
