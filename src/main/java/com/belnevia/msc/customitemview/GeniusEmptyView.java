/*
 * Shows the String content of the list item's model in quietTextView.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.widget.utils.StringUtils;

public class GeniusEmptyView extends BaseItemModel<String> {

    TextView quietTextView;

    public GeniusEmptyView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // When the content is empty, the text view is left untouched, so it keeps whatever it
        // showed before.
        if (!StringUtils.isEmpty(model.getContent())) {
            quietTextView.setText(model.getContent());
        }

    }
}
