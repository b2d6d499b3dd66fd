/*
 * List row for one city item: bindView copies the model's check flag and name into the row, and a
 * click marks the row as checked, shows the check mark and posts the wrapped model on the default
 * EventBus so a subscriber can react to the selection.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

import de.greenrobot.event.EventBus;

public class CityItemView
    extends BaseItemModel<TItem>
{

    TextView textView;
    ImageView checkImageView;

    /**
     * Local copy of the check state, refreshed from the model on every bindView.
     */
    private boolean isCheck;

    public CityItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        isCheck = model.isCheck();
        textView.setText(model.getContent().getName());

        setCheckImageView();
    }

    /**
     * Only ever selects; tapping an already checked row just posts the model again.
     */
    void containerClick() {
        isCheck = true;
        setCheckImageView();
        EventBus.getDefault().post(model);
    }
    
    private void setCheckImageView() {
        if (isCheck) {
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            checkImageView.setVisibility(View.GONE);
        }
    }

}
