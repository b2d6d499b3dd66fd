/*
 * One checkbox cell of the free-time grid. bindView shows the model's content and checked state,
 * and each check change writes back to the model. While checked, the label reads the whole-day
 * string; unchecked, it shows the model content again.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belnevia.msc.listhelper.BaseItemModel;

public class FreeItemView extends BaseItemModel<String> {

    CheckBox checkBox;

    public FreeItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The listener is attached after inflation, once checkBox exists. It updates both the
        // label and the model, so the adapter's list mirrors the grid for collectData.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setText(b);
                model.setCheck(b);
            }
        });
    }

    @Override
    public void bindView() {
        checkBox.setText(model.getContent());
        // setChecked fires the listener only when the state actually changes. setText is then
        // called again to cover the case where it did not change.
        checkBox.setChecked(model.isCheck());
        setText(model.isCheck());
    }

    private void setText(boolean isCheck) {
        if (isCheck) {
            checkBox.setText(getContext().getString(R.string.free_time_whole_day));
        } else {
            checkBox.setText(model.getContent());
        }
    }

}
