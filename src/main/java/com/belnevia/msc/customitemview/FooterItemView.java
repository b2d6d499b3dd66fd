package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;

/** The closing row of a list, with a note (e.g. whom to contact about a missing city). */
public class FooterItemView extends BaseItemModel<String> {

    private TextView footerView;

    public FooterItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        footerView = (TextView) findViewById(R.id.tv_footer);
    }

    @Override
    public void bindView() {
        footerView.setText(model.getContent());
    }
}
