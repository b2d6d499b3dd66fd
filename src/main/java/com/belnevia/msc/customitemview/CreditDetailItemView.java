/*
 * Row for one credit history entry. It shows title, body and a list-style time taken from the
 * content's date, then reads the content's layout value as the point change and picks a plus or
 * minus icon, a signed label and a positive or negative color. Nothing is bound when the content
 * is null.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.utils.TimeUtility;

public class CreditDetailItemView
    extends BaseItemModel<TContent> {


    TextView titleView;
    TextView numView;
    TextView timeView;
    TextView subTitleView;
    ImageView avatarView;

    int color_amount_negative;

    int color_amount_positive;

    public CreditDetailItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        if (model.getContent() != null) {
            titleView.setText(model.getContent().getTitle());
            subTitleView.setText(model.getContent().getBody());
            // A null date is treated as 0 milliseconds before formatting.
            timeView.setText(TimeUtility.getListTime(NumUtils.defaultLong(model.getContent().getDate(),0L)));

            // Layout 5 gives "+5" with the suffix and the positive color; -3 gives "-3", with the
            // sign from String.valueOf, and the negative color; null becomes 0 and shows "+0" as a
            // positive entry.
            short layout = NumUtils.defaultShort(model.getContent().getLayout(), (short) 0);
            if (layout >= 0) {
                avatarView.setImageResource(R.drawable.ic_credit_add_detail);
                numView.setText("+" +  layout + "分");
                numView.setTextColor(color_amount_positive);
            } else {
                avatarView.setImageResource(R.drawable.ic_credit_minus_detail);
                numView.setText(String.valueOf(layout) + "分");
                numView.setTextColor(color_amount_negative);
            }
        }
    }
}
