/*
 * Shows one selectable child row of a two-level list: the child's name plus a check mark that is
 * visible only while the model is checked, and a tap flips that state and announces it on the
 * default EventBus.
 */
package com.belnevia.msc.customitemview.data;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

import de.greenrobot.event.EventBus;

public class ChildItemView extends BaseItemModel<TItem> {

    TextView textView;
    ImageView checkImageView;

    public ChildItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

        textView.setText(model.getContent().getName());

        setCheckImageView();

    }

    /**
     * Flips the checked flag and redraws the mark from the new value.
     */
    void containerClick() {
        //  切换选中真实状态
        model.setCheck(!model.isCheck());
        setCheckImageView();

        // Two events follow: a Bundle carrying the group and child content under "key_group" and
        // "key_child", then the model itself, so subscribers to either type are told.
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_group", groupModel.getContent());
        bundle.putSerializable("key_child", model.getContent());
        EventBus.getDefault().post(bundle);

        EventBus.getDefault().post(model);
    }

    private void setCheckImageView() {
        if (model.isCheck()) {
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            checkImageView.setVisibility(View.GONE);
        }
    }
}
