/*
 * Notice dialog showing a title, a body and one amount. afterViews picks the presentation from
 * coupon, credit and redPack, checked in that priority, and the button closes the dialog. Fields
 * and views are assigned before afterViews runs, and onResume sizes the window from
 * credit_notice_dialog_width. show commits with state loss allowed, and on dismiss a hosting
 * activity that implements DialogCloseListener is told.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

public class CreditNoticeDialog extends DialogFragment {

    String title;
    TextView tv_title;


    String body;
    TextView tv_body;

    int credit;
    int coupon;
    int redPack;

    TextView tv_points;
    TextView tv_tips;
    Button btn_credit;

    /**
     * Pixel sizes used for the window width and for the amount view's top padding.
     */
    int credit_notice_dialog_width;
    int qa_margin_20;
    int qa_margin_10;
    int qa_height_45;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MscDialogFragment);
    }

    void afterViews() {
        tv_title.setText(title);
        tv_body.setText(body);
        // A positive coupon wins over the other values. It is shown as coupon / 100 with integer
        // division, e.g. 250 shows "2" and 99 shows "0".
        if (coupon > 0) {//有优惠卷
            int po = coupon / 100;
            tv_points.setText(String.valueOf(po));
            tv_tips.setText("使用说明及详情\n可以在我的钱包-帮帮券中查看");
            tv_points.setBackgroundResource(R.drawable.credit_points_none_bg);
            btn_credit.setText("领取");
            tv_points.setTextSize(40);
            tv_points.setPadding(0, qa_margin_10, 0, 0);
        } else if (credit > 0) { //有积分
            tv_points.setText("+" + credit);
            tv_tips.setText(R.string.credit_notice_tip);
            tv_points.setBackgroundResource(R.drawable.credit_points_notice_bg);
            btn_credit.setText(R.string.credit_view_detail);
            tv_points.setPadding(0, qa_margin_20, 0, 0);
        } else {
            // With neither coupon nor credit positive, a redPack of 0 shows the empty background
            // and no amount text. Any other value, negatives included, is divided by 100 and shown
            // with two decimals in the default locale, e.g. 1234 shows "12.34".
            if (redPack == 0) {
                tv_points.setBackgroundResource(R.drawable.credit_points_empty_bg);
                btn_credit.setText("好的");
            } else {
                tv_points.setBackgroundResource(R.drawable.list_item_single_bg);
                float po = redPack / 100F;
                tv_points.setText(String.format("%.2f", po));
                btn_credit.setText("么么哒");
                tv_points.setPadding(0, qa_height_45, 0, 0);
            }
            tv_tips.setText(R.string.credit_notice_none);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is applied in onResume, after the dialog window exists, and is reapplied on
        // every resume.
        Window window = getDialog().getWindow();
        window.setLayout(credit_notice_dialog_width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses first. Only a positive coupon also posts the wallet action string on the default
     * EventBus for a subscriber to handle.
     */
    void btn_credit() {
        dismissAllowingStateLoss();
        if (coupon > 0) {
            EventBus.getDefault().post("com.belnevia.msc.action.mywallet");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof check skips a null activity and any activity that does not listen.
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogCloseListener) {
            ((DialogCloseListener) activity).onDialogCloseListener(dialog);
        }
    }

    /**
     * 用于在此Dialog关闭后通知Activity
     */
    public interface DialogCloseListener {

        void onDialogCloseListener(DialogInterface dialog);
    }

    /**
     * Overrides show so that the add is committed with commitAllowingStateLoss. Calling it after
     * the activity has saved state does not throw, but the dialog may not come back after a
     * restore.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // 允许状态丢失
        ft.commitAllowingStateLoss();
    }
}
