/*
 * Renders hot keyword pairs as checkboxes under a fixed title and posts the tapped pair on the
 * default EventBus.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.views.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PtHotKeywordsView extends BaseItemModel<List<TNPair>> {
    FlowLayout flowLayout;
    TextView tv_title;
    public PtHotKeywordsView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("热门关键词");
        // Views from the previous binding are removed first because the row is reused.
        flowLayout.removeAllViews();
        flowLayout.setPaddingHorizontal(20);
        flowLayout.setPaddingVertical(10);
        for(final TNPair pair : model.getContent())
        {
            CheckBox checkBox = (CheckBox)View.inflate(getContext(), R.layout.layout_7f0300e5, null);
            checkBox.setTag(pair);
            checkBox.setText(pair.getValue());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Posts on both check and uncheck; the tag is the TNPair, so receivers get the
                    // pair and not the box state.
                    EventBus.getDefault().post(buttonView.getTag());
                }
            });
            flowLayout.addView(checkBox);
        }
    }
}
