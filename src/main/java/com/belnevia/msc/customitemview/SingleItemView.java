/*
 * Selectable row for a dictionary item: bindView shows the item name and a check mark from the
 * model's check flag, and each click flips that flag, refreshes the mark and posts the whole model
 * on the default EventBus.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

import de.greenrobot.event.EventBus;

public class SingleItemView extends BaseItemModel<TItem> {

    TextView textView;
    ImageView checkImageView;

    public SingleItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        textView.setText(model.getContent().getName());

        setCheckImageView();
    }

    /**
     * The flag lives on the model, so the toggled state survives rebinding, and subscribers
     * receive the model with its new value; two clicks return it to where it began.
     */
    void containerClick() {
        model.setCheck(!model.isCheck());
        setCheckImageView();

        EventBus.getDefault().post(model);
    }

    private void setCheckImageView() {
        if (model.isCheck()) {
            checkImageView.setVisibility(VISIBLE);
        } else {
            checkImageView.setVisibility(GONE);
        }
    }

}
