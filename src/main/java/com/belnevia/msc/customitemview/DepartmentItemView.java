/*
 * Row for one department. bindView stores the model's check flag and department, shows the name
 * and shows or hides the check mark. container marks the model as checked and posts the whole
 * wrapper on the default EventBus. The check mark itself only changes on the next bindView.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TDepartment;

import de.greenrobot.event.EventBus;

public class DepartmentItemView
    extends BaseItemModel<TDepartment> {

    ImageView check_image;
    TextView content_text;

    /**
     * Snapshot of the model's flag taken in bindView; updateCheckImageView reads this, not the
     * model.
     */
    private boolean isCheck;
    private TDepartment department;

    public DepartmentItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        isCheck = model.isCheck();
        department = model.getContent();
        content_text.setText(department.getName());

        updateCheckImageView();
    }

    private void updateCheckImageView() {
        if (isCheck) {
            check_image.setVisibility(View.VISIBLE);
        } else {
            check_image.setVisibility(View.GONE);
        }
    }

    /**
     * Only ever sets the flag to true; calling it on a checked row just posts the model again.
     */
    void container() {
        isCheck = true;
        model.setCheck(true);
        EventBus.getDefault().post(model);
    }
}
