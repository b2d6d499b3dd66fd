/*
 * A list row that shows a section title: after inflation it finds its title view, and bindView
 * writes the model's content into it.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;

/** The title row of a section of a choice list (cities, schools). */
public class ChooseTitleItemView extends BaseItemModel<String> {

    private TextView titleView;

    public ChooseTitleItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void bindView() {
        // onFinishInflate must have run first, or titleView is still null.
        titleView.setText(model.getContent());
    }
}
