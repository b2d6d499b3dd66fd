/*
 * Shows a dictionary's items as checkboxes in a flow layout and reports selection changes on the
 * default EventBus. When the model's isCheck is true the group is multi-select and keeps the
 * chosen values in selectedSet; otherwise it acts as single-select through lastChecked.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.views.FlowLayout;
import com.belnevia.widget.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

public class PtFilterGroupView extends BaseItemModel<TDict> {
    FlowLayout flowLayout;
    TextView tv_title;
    /**
     * Values of the checked items in multi-select mode.
     */
    private Set<String> selectedSet = new HashSet<>();
    private CompoundButton lastChecked;//used when model.isCheck() == false.

    public PtFilterGroupView(Context context) {
        super(context);
    }

    public PtFilterGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void bindView() {
        if(!StringUtils.isEmpty(model.getAttr("title",String.class))) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(model.getAttr("title",String.class));
        }
        // Row reuse: selection state and old checkboxes are dropped before rebuilding.
        selectedSet.clear();
        lastChecked = null;
        flowLayout.removeAllViews();
        flowLayout.setPaddingHorizontal(20);
        flowLayout.setPaddingVertical(20);

        TItem selectItem = model.getAttr("select",TItem.class);
        for(final TItem tItem : model.getContent().getItems())
        {
            CheckBox checkBox = (CheckBox)View.inflate(getContext(), R.layout.layout_7f0300e5, null);
            checkBox.setText(tItem.getName());
            checkBox.setTag(tItem);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Multi-select: checking posts the whole value set, unchecking posts only the
                    // unchecked TItem. EventBus dispatches by event type, so subscribers can tell
                    // these apart.
                    if(model.isCheck()){
                        if(isChecked){
                            selectedSet.add(tItem.getValue());
                            EventBus.getDefault().post(selectedSet);
                        } else {
                            selectedSet.remove(tItem.getValue());
                            EventBus.getDefault().post(buttonView.getTag());
                        }
                    } else {
                        if(isChecked){
                            // Unchecking the previous box fires this listener for it, which sets
                            // lastChecked to null and posts that box; the assignment after it then
                            // records the new box.
                            if(lastChecked != null){
                                lastChecked.setChecked(false);
                            }
                            lastChecked = buttonView;
                        } else {
                            lastChecked = null;
                        }
                        EventBus.getDefault().post(buttonView);
                    }
                }
            });

            // The preselected item is checked after its listener is attached, so binding also
            // fires the listener and posts an event.
            if(selectItem!= null && selectItem.equals(tItem))
                checkBox.setChecked(true);
            flowLayout.addView(checkBox);
        }
    }



}
