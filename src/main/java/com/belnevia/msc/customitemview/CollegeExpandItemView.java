/*
 * Row for one department in an expandable list: bindView shows the department name and shows or
 * hides the check mark from the model's flag, and container posts the bare TDepartment, not its
 * wrapper, on the default EventBus.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TDepartment;

import de.greenrobot.event.EventBus;

public class CollegeExpandItemView
    extends BaseItemModel<TDepartment> {
    TextView textView;
    ImageView checkImageView;

    public CollegeExpandItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TDepartment tItem= model.getContent();
        textView.setText(tItem.getName());

        if (model.isCheck()) {
            checkImageView.setVisibility(View.VISIBLE);
        } else {
            checkImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not touch the check mark; the row only changes on the next bindView.
     */
    void container() {
        EventBus.getDefault().post(model.getContent());
    }
}
