/*
 * Binds one user row for picking a friend: the name, an avatar loaded by ImageLoader with the user
 * icon options from displayOption, and a badge chosen through UserUtil. FriendAtItem_ sets the
 * views and helpers before bindView runs.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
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

public class FriendAtItem extends BaseItemModel<TUser> {

    TextView tv_friend_name;
    ImageView iv_decoration;
    CircleImageView iv_head;
    DisplayOption displayOption;
    UserUtil userUtil;

    public FriendAtItem(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

        tv_friend_name.setText(model.getContent().getName());
        ImageLoader.getInstance().displayImage(model.getContent().getAvatarUrl(), iv_head,
                displayOption.mUserIconDisplayImageOptions);
        bindCert();
    }

    private void bindCert() {
        // The checks run in the order super, official, special, so a user who matches more than
        // one gets the first badge. With none, the badge is made INVISIBLE, so it still keeps its
        // space in the layout.
        if (userUtil.isSuper(model.getContent())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.authentication_view);

        } else if (userUtil.isOfficial(model.getContent())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_tag_gf_v11);
        } else if (userUtil.isSpecial(model.getContent())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_tag_vip_v11);
        } else {
            iv_decoration.setVisibility(View.INVISIBLE);
        }
    }
}
