/*
 * Renders a school category entry with an icon, a name and an optional tick, and reports taps on
 * the EventBus. bindView does nothing when the model has no content. Otherwise it picks one of
 * eight icons by the "index" attribute and stores the "show_checkbox" attribute in blhideCheckbox.
 * itemClick later reads that field to decide whether a tap toggles the check state. Every tap
 * posts the content item, whether or not it toggled anything.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(R.layout.layout_category_item_view)
public class CategoryItemView extends BaseItemModel<TItem> {


    @ViewById
    ImageView imageTick;

    @ViewById
    TextView tv_category;

    @ViewById
    CircleImageView image_category;

    /**
     * Written by bindView and read by itemClick, so it holds the value from the last bind. Before
     * any bind it is false, so the check state toggles.
     */
    boolean blhideCheckbox = false;

    public CategoryItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        if (model.getContent() != null) {
            TypedArray typedArray = getResources().obtainTypedArray(R.array.school_icon_res);
            int index = NumUtils.defaultInteger(model.getAttr("index", Integer.class), 0);
            // Icons repeat every eight entries, so index 10 gives 10 % 8 = 2, the third icon.
            image_category.setImageResource(typedArray.getResourceId(index % 8, R.drawable.image_background_loading_holder));
            typedArray.recycle();
            tv_category.setText(model.getContent().getName());
            // When "show_checkbox" is true, blhideCheckbox is set and the tick is hidden. When it
            // is absent or false, the tick stays visible.
            Boolean booleanValue = model.getAttr("show_checkbox", Boolean.class);
            if(booleanValue != null)
                blhideCheckbox = booleanValue;
            else
                blhideCheckbox = false;
            if(blhideCheckbox){
                // INVISIBLE keeps the tick's space in the layout, so the row does not shift when
                // the tick is hidden.
                imageTick.setVisibility(View.INVISIBLE);
            }else{
                imageTick.setVisibility(View.VISIBLE);
                if (model.isCheck()) {
                    imageTick.setImageResource(R.drawable.icon_tick_on);
                } else {
                    imageTick.setImageResource(R.drawable.icon_tick_off);
                }
            }
        }


    }

    @Click({R.id.layout_content,
            R.id.image_category,
            R.id.imageTick})
    void itemClick() {
        // Rows with a hidden tick keep their check state, but the content is still posted below.
        if(!blhideCheckbox) {
            boolean blCheck =  model.isCheck();
            model.setCheck(!blCheck);
        }
        EventBus.getDefault().post(model.getContent());
    }
}
