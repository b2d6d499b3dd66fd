/*
 * Shows one school row with a check mark; a tap marks the row checked and broadcasts the row's
 * position and the school object on the default EventBus.
 */
package com.belnevia.msc.customitemview.data;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TDomain;

import de.greenrobot.event.EventBus;

public class DomainItemView extends BaseItemModel<TDomain> {

    TextView textView;
    ImageView checkImageView;

    private TDomain tItem;

    public DomainItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Keeps the bound TDomain, so showDialog later posts the object from the latest bind.
        tItem = model.getContent();
        textView.setText(tItem.getSchool());

        if (model.isCheck()) {
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, so the row keeps room for the mark when unchecked.
            checkImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A tap only sets the check and never clears it.
     */
    void containerClick() {
        checkImageView.setVisibility(View.VISIBLE);
        model.setCheck(true);

        EventBus.getDefault().post(viewPosition);

        showDialog(model.getContent().getSchool());
    }

    private void showDialog(String schoolName) {
        EventBus.getDefault().post(tItem);
    }
}
