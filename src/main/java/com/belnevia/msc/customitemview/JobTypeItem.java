/*
 * Shows one job type as a checkbox with the type's icon and a name label. A check change writes
 * the new state into the same JobTypeEntity and posts that entity on the default EventBus, so
 * subscribers see the updated object.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.os.Build;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.entity.JobTypeEntity;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.utils.TextViewCompatUtils;

import de.greenrobot.event.EventBus;

public class JobTypeItem extends BaseItemModel<JobTypeEntity> {

    CheckBox checkBox;

    TextView textView;

    public JobTypeItem(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // With null content the views keep their previous icon and text.
        if (model.getContent() != null) {

            // API level 17 added relative compound drawables to TextView, so older versions go
            // through the helper. Either way the icon is placed at the start side.
            if (Build.VERSION.SDK_INT >= 17) {
                checkBox.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(
                        model.getContent().getResId()), null, null, null);
            } else {
                TextViewCompatUtils.setCompoundDrawablesRelativeWithIntrinsicBounds(checkBox, getResources().getDrawable(
                        model.getContent().getResId()), null, null, null);
            }
            textView.setText(model.getContent().getName());
        }
    }

    /**
     * The model content must be non-null here, since it is written and posted with no check.
     */
    void checkedChange(CompoundButton button, boolean isChecked) {
        model.getContent().setSelected(isChecked);
        EventBus.getDefault().post(model.getContent());
    }
}
