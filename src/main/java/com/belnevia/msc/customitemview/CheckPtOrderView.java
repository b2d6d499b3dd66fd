/*
 * Shows today's part-time job check-in row: the job title, a hint line and a sign button. The
 * button's text, colour and clickability follow the order's TPtCheckStatus. A null content model
 * means there is no job that day; the row then shows fixed texts and a disabled button. Taps on
 * the row, the button or the title label post the order on the default EventBus only when an order
 * exists. Subscribers handle the actual check-in or check-out.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtCheckStatus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(R.layout.item_check_pt_order)
public class CheckPtOrderView extends BaseItemModel<TPtCheckOrder> {

    @ViewById
    RelativeLayout checkinOrderView;
    @ViewById
    View divideView;

    @ViewById(R.id.parttimeNameView)
    TextView parttimeNameView;

    /**
     * Bound to the ptEmploymentStaticView id, and shows either the hint or the fixed empty-day
     * text.
     */
    @ViewById(R.id.ptEmploymentStaticView)
    TextView ptDescribeView;

    @ViewById
    Button ptSignButton;

    public CheckPtOrderView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        if (model.getContent() == null) {
            // Null content gets fixed placeholder texts and the same disabled grey button as
            // BEFORE_CHECKIN.
            parttimeNameView.setText("今天没有工作");
            ptDescribeView.setText("工作日当天在这里打卡上下班哦！");
            ptSignButton.setText(getContext().getString(R.string.before_checkin));
            ptSignButton.setClickable(false);
            ptSignButton.setBackgroundResource(R.drawable.btn_r_false_selector);
        } else {
            parttimeNameView.setText(model.getContent().getTitle());
            // The hint comes from the model's "hint" attribute, not from the order object.
            String hint = model.getAttr("hint", String.class);
            ptDescribeView.setText(hint);
            bindSignButton();
        }

    }

    /**
     * BEFORE_CHECKIN and ALREADY_CHECKOUT give a grey, non-clickable button. CHECKIN gives a
     * green, clickable one. BEFORE_CHECKOUT and CHECKOUT give a yellow, clickable one. Any other
     * status, including null, leaves the button as it was last set.
     */
    private void bindSignButton() {
        TPtCheckStatus status = model.getContent().getStatus();
        if (status == TPtCheckStatus.BEFORE_CHECKIN) {
            ptSignButton.setText(getContext().getString(R.string.before_checkin));
            // This blocks taps on the button only; the row and the title label still call
            // clickSignButton.
            ptSignButton.setClickable(false);
            ptSignButton.setBackgroundResource(R.drawable.btn_r_false_selector);
        }else if(status == TPtCheckStatus.CHECKIN) {
            ptSignButton.setText(getContext().getString(R.string.before_checkin));
            ptSignButton.setClickable(true);
            ptSignButton.setBackgroundResource(R.drawable.btn_r_green_selector);

        }else if(status == TPtCheckStatus.BEFORE_CHECKOUT) {
            ptSignButton.setText(getContext().getString(R.string.checkout));
            ptSignButton.setClickable(true);
            ptSignButton.setBackgroundResource(R.drawable.btn_r_yellow_selector);
        }else if(status == TPtCheckStatus.CHECKOUT) {
            ptSignButton.setText(getContext().getString(R.string.checkout));
            ptSignButton.setClickable(true);
            ptSignButton.setBackgroundResource(R.drawable.btn_r_yellow_selector);
        }else if(status == TPtCheckStatus.ALREADY_CHECKOUT) {
            ptSignButton.setText(getContext().getString(R.string.already_checkout));
            ptSignButton.setClickable(false);
            ptSignButton.setBackgroundResource(R.drawable.btn_r_false_selector);
        }
    }

    @Click({R.id.view_, R.id.ptSignButton, R.id.parttimeNameStaticView})
    void clickSignButton(){
        // Without an order nothing is posted, so taps on an empty-day row have no effect.
        if(model.getContent() != null)
            EventBus.getDefault().post(model.getContent());
    }
}
