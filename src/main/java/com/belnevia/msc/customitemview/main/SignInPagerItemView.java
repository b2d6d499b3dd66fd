/*
 * One page of the check-order pager. It shows the order's title and a sign button whose label,
 * colour, icon and clickability follow the order's check status. Tapping that button opens the
 * photo check activity with the order. A separate scan button opens the QR scanner. Both colours
 * are resolved before any bind.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.PhotoCardActivity_;
import com.belnevia.msc.activities.QrCodeScanActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtCheckStatus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EViewGroup(R.layout.view_sign_in_pager_itemv)
public class SignInPagerItemView extends BaseItemModel<TPtCheckOrder> {
    @ViewById
    RelativeLayout btnSignIn;
    @ViewById
    TextView tvWorkName;
    @ViewById
    TextView tvSignInPhoto;
    @ViewById
    ImageView ivSignInPhoto;

    @ColorRes(R.color.mh_white)
    int clickableColor;
    @ColorRes(R.color.mh_grey_dark)
    int unclickableColor;


    public SignInPagerItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // When the content, title or status is null, the matching views keep whatever an earlier
        // bind set.
        if (model.getContent() != null) {
            if (model.getContent().getTitle() != null)
                tvWorkName.setText(model.getContent().getTitle());
            if (model.getContent().getStatus() != null)
                bindSignButton();
        }

    }

    /**
     * BEFORE_CHECKIN shows the sign-in label but disabled, and CHECKIN shows it enabled.
     * BEFORE_CHECKOUT and CHECKOUT show the sign-out label enabled. ALREADY_CHECKOUT shows the
     * over label disabled. Any other status changes nothing.
     */
    private void bindSignButton(){
        TPtCheckStatus ptCheckStatus = model.getContent().getStatus();
        if (ptCheckStatus == TPtCheckStatus.BEFORE_CHECKIN) {
            tvSignInPhoto.setText(getContext().getString(R.string.str_sign_in));
            setBtnStatus(false);
        } else if (ptCheckStatus == TPtCheckStatus.CHECKIN) {
            tvSignInPhoto.setText(getContext().getString(R.string.str_sign_in));
            setBtnStatus(true);
        } else if (ptCheckStatus == TPtCheckStatus.BEFORE_CHECKOUT) {
            tvSignInPhoto.setText(getContext().getString(R.string.str_sign_out));
            setBtnStatus(true);
        } else if (ptCheckStatus == TPtCheckStatus.CHECKOUT) {
            tvSignInPhoto.setText(getContext().getString(R.string.str_sign_out));
            setBtnStatus(true);
        } else if (ptCheckStatus == TPtCheckStatus.ALREADY_CHECKOUT) {
            tvSignInPhoto.setText(getContext().getString(R.string.str_sign_over));
            setBtnStatus(false);
        }

    }

    /**
     * Applies one of two visual states as a unit: true gives the clickable colour and the signed
     * icon, false gives the grey colour and the unsigned icon.
     */
    private void setBtnStatus(boolean canClickable){
        int color;
        int res;
        if (canClickable){
            color = clickableColor;
            res = R.drawable.ic_sign_ed;
        } else {
            color = unclickableColor;
            res = R.drawable.ic_unsign_ed;
        }
        tvSignInPhoto.setTextColor(color);
        // The click listener is attached during inflation, before any bind, so a later
        // setClickable(false) stays in effect and taps no longer reach clickBtnSignin.
        btnSignIn.setClickable(canClickable);
        ivSignInPhoto.setImageDrawable(getResources().getDrawable(res));
    }

    @Click(R.id.btnScan)
    void clickBtnScan(View view) {
        QrCodeScanActivity_.intent(getContext()).start();
    }

    @Click(R.id.btnSignIn)
    void clickBtnSignin(View view) {
        // Passes the bound order to the photo check activity as an extra.
        PhotoCardActivity_.intent(getContext())
                .order(model.getContent())
                .start();
    }
}
