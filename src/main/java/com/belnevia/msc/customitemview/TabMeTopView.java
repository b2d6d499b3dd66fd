/*
 * Fills the head of the profile tab from a TUserProfile. bindView writes the name, school and
 * masked mobile, shows the decoration icon for super, official or special users, and loads the
 * avatar and wall pictures through the ImageLoader singleton. Tapping the top opens the profile
 * editor.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.UserProfileEditActivity_;
import com.belnevia.msc.core.util.CommonUtil;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

/** Head of the "me" tab: the signed-in user's wall, avatar, name, school and masked phone. */
public class TabMeTopView extends BaseItemModel<TUserProfile> {

    CircleImageView avatarView;
    ImageView iv_decoration;
    ImageView bg_wall_image_view;
    TextView nameView;
    TextView labelView;
    TextView phoneView;

    DisplayOption displayOption;
    UserUtil userUtil;

    public TabMeTopView(Context context) {
        super(context);
    }

    /**
     * The views and helpers are not assigned in this class and must be set before bindView runs.
     * The model and its content must be non-null, while a null user just empties the two text
     * fields.
     */
    @Override
    public void bindView() {
        TUserProfile profile = model.getContent();
        TUser user = profile.getUser();
        nameView.setText(user != null ? user.getName() : "");
        labelView.setText(user != null ? user.getSchool() : "");
        phoneView.setText(CommonUtil.getMaskedMobile(profile.getMobile()));
        boolean certified = userUtil.isSuper(user) || userUtil.isOfficial(user) || userUtil.isSpecial(user);
        iv_decoration.setVisibility(certified ? View.VISIBLE : View.GONE);
        // With no user the pictures are not loaded at all, so the image views keep whatever they
        // showed before.
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView, displayOption.mUserIconDisplayImageOptions);
            ImageLoader.getInstance().displayImage(user.getWallUrl(), bg_wall_image_view, displayOption.mTweetDisplayImageOptions);
        }
    }

    void clickLayoutTop() {
        UserProfileEditActivity_.intent(getContext()).start();
    }
}
