/*
 * Binds a String model to a sticky board header, showing the text and indenting the header when
 * the model is checked.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.R;

@Deprecated
public class BoardStickyHeaderView extends BaseItemModel<String> {

    TextView tv_sticky_board;
    LinearLayout layout_sticky_header;

    public BoardStickyHeaderView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // A null content leaves the text from an earlier bind in place.
        if (model.getContent() != null) {
            tv_sticky_board.setText(model.getContent());
        }
        // Checked headers get left and top padding
        if (model.isCheck()) {
            layout_sticky_header.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.sticky_header_padding_left),
                    getResources().getDimensionPixelSize(R.dimen.sticky_header_padding_top),
                    0, 0
            );
        }

    }
}
