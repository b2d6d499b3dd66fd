/*
 * Header showing a user's credit. bindView writes the credit description and point total from the
 * user's attribute maps, loads the avatar through the shared ImageLoader with the user-icon
 * display options, and then sets a badge over the avatar. The badge comes from the first matching
 * category among super, official and special users, in that order, and is hidden otherwise.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class CreditTopView
    extends BaseItemModel<TUser> {

    TextView creditDescView;
    TextView creditPointsView;
    CircleImageView avatarView;
    ImageView iv_decoration;

    DisplayOption displayOption;
    UserUtil userUtil;

    /**
     * Takes an AttributeSet, so instances are inflated from XML; no build factory is used.
     */
    public CreditTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindView() {
        // The cast expects the "creditDesc" attribute to be a CharSequence or null; any other type
        // throws ClassCastException.
        creditDescView.setText((CharSequence) model.getContent().getAttrs().get("creditDesc"));
        // A missing "credit" value becomes "0"; an Integer 120 becomes "120".
        creditPointsView.setText(StringUtils.defaultString(
                        String.valueOf(ObjectUtils.defaultIfNull(model.getContent().getStat().getAttrs().get("credit"), "0")), "0"));
        ImageLoader.getInstance().displayImage(
                        model.getContent().getAvatarUrl(),
                        avatarView,
                        displayOption.mUserIconDisplayImageOptions);
        bindCert();
    }

    private void bindCert() {
        // Order matters: a user matching several checks gets only the first badge.
        if (userUtil.isSuper(model.getContent())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.icon_xiaokeren);
        } else if (userUtil.isOfficial(model.getContent())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.icon_renzhen);
        } else if (userUtil.isSpecial(model.getContent())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.icon_mingren);
        } else {
            // INVISIBLE keeps the badge's space, so the layout does not shift between users.
            iv_decoration.setVisibility(View.INVISIBLE);
        }
    }
}
