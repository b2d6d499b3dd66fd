/*
 * Renders one payment transaction row: the title, a signed amount coloured by its sign, a
 * list-style time and a status label from the pay utilities. The two colour fields are not set
 * here and must be supplied before bindView.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.core.util.PayUtils;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.pay.TTStatus;
import com.belnevia.msc.openapi.pay.TTransaction;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.utils.TimeUtility;

/**
 * 支付列表
 */
public class PaymentListItemview extends BaseItemModel<TTransaction>
{

    TextView tv_amount;

    TextView tv_pay_status;

    TextView tv_title;

    TextView tv_desc;

    int color_amount_positive;

    int color_amount_negative;

    public PaymentListItemview(Context context)
    {
        super(context);
    }

    @Override
    public void bindView()
    {
        tv_title.setText(model.getContent().getTitle());
        // A null amount counts as 0 and the value is divided by 100. For example, 1234 shows
        // "+12.34" in the positive colour and -500 shows "-5.00". Zero falls to the else branch as
        // "0.00" in the negative colour.
        int rmb = NumUtils.defaultInteger(model.getContent().getAmount(), 0);
        float amount = rmb / 100f;
        if (amount > 0) {
            tv_amount.setText("+" + String.format("%.2f", amount));
            tv_amount.setTextColor(color_amount_positive);
        } else {
            tv_amount.setText(String.format("%.2f", amount));
            tv_amount.setTextColor(color_amount_negative);
        }
        // A missing date is passed to the time formatter as 0L.
        tv_desc.setText(TimeUtility.getListTime(NumUtils.defaultLong(model.getContent().getDate(), 0L)));
        bindStatus();
    }

    private void bindStatus()
    {
        TTStatus status = model.getContent().getStatus();
        tv_pay_status.setText(PayUtils.getStatusName(status));
    }
}
