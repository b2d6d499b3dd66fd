/*
 * Shows a dictionary's items as a flow of check boxes and reports selections over EventBus. In
 * check mode each check or uncheck updates a set of item codes and posts the whole set; otherwise
 * checking posts the single TItem and the title stays visible. Every box turned on also sends a
 * tracking event.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.views.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class AbilityGroupView extends BaseItemModel<TDict> {

    TextView tv_title;

    FlowLayout flowLayout;

    /**
     * Codes of the checked items; the same Set instance is posted each time, so subscribers
     * holding it see later changes too.
     */
    private Set<Integer> selectedSet = new HashSet<Integer>();

    public AbilityGroupView(Context context) {
        super(context);
    }

    public AbilityGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindView() {
        // Rebinding clears the old boxes and selections, so a reused view starts with nothing
        // checked.
        flowLayout.removeAllViews();
        selectedSet.clear();
        flowLayout.setPaddingHorizontal(20);
        flowLayout.setPaddingVertical(10);
        for (final TItem tItem : model.getContent().getItems()) {
            CheckBox checkBox = (CheckBox) View.inflate(getContext(), R.layout.flow_layout_item, null);
            checkBox.setText(tItem.getName());
            checkBox.setTag(tItem);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (model.isCheck()) {
                            // Codes must parse as integers; a non-numeric code throws
                            // NumberFormatException here.
                            selectedSet.add(Integer.parseInt(((TItem) buttonView.getTag()).getCode()));
                            EventBus.getDefault().post(selectedSet);
                            appTrackService.track("能力专区", "能力标签", ((TItem)buttonView.getTag()).getName());
                        } else {
                            EventBus.getDefault().post(buttonView.getTag());
                            appTrackService.track("兼职搜索", "能力标签", ((TItem)buttonView.getTag()).getName());
                        }
                    } else {
                        // Outside check mode unchecking posts nothing.
                        if(model.isCheck()) {
                            selectedSet.remove(Integer.parseInt(((TItem) buttonView.getTag()).getCode()));
                            EventBus.getDefault().post(selectedSet);
                        }
                    }
                }
            });
            flowLayout.addView(checkBox);
        }
        if (model.isCheck()) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
        }
    }
}
