/*
 * Renders one selectable area entry from a TItem model and toggles its check state on tap.
 * bindView picks an icon by the model's "index" attribute, splits the content value into a name
 * and a subname, and shows the tick that matches the check flag. onClick flips that flag and posts
 * the content item on the default EventBus for whatever list or screen listens.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.utils.NumUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(R.layout.layout_category_area_item_view)
public class CategoryAreaItemView extends BaseItemModel<TItem> {

    @ViewById
    TextView tv_name;

    @ViewById
    TextView tv_subname;

    @ViewById
    ImageView imageTick;

    @ViewById
    ImageView image_category;

    public CategoryAreaItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.area_icon_res);
        // The index comes from the model's "index" attribute, with 0 passed as the default.
        int index = NumUtils.defaultInteger(model.getAttr("index", Integer.class), 0);
        // Icons repeat every six entries, so index 7 gives 7 % 6 = 1, the second icon. A slot with
        // no resource falls back to the loading placeholder.
        image_category.setImageResource(typedArray.getResourceId(index % 6, R.drawable.image_background_loading_holder));
        // Releases the TypedArray after its single lookup, so it must not be read past this point.
        typedArray.recycle();
        // value holds "name,subname"
        String[] values = model.getContent().getValue().split(",");
        // A value with no comma, such as "North", gives one part, so both text views keep the text
        // they already had.
        if(values.length > 1) {
            tv_name.setText(values[0]);
            tv_subname.setText(values[1]);
        }
        if (model.isCheck()) {
            imageTick.setImageResource(R.drawable.icon_tick_on);
        } else {
            imageTick.setImageResource(R.drawable.icon_tick_off);
        }
    }

    @Click({R.id.layout_content,
            R.id.image_category})
    void onClick() {
        // The tick image does not change here; the new state appears only when bindView runs
        // again.
        model.setCheck(!model.isCheck());
        EventBus.getDefault().post(model.getContent());
    }
}
