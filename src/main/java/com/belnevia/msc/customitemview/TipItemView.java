package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;

/** A row of text between the rows of a list: a section tip or "no more" note. */
public class TipItemView extends BaseItemModel<String> {

    private TextView tipView;

    public TipItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void bindView() {
        tipView.setText(model.getContent());
    }
}
