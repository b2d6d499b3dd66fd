/*
 * Binds one group member to a list row: role, a name line, a gender icon to the right of the name,
 * the avatar loaded through Universal Image Loader, and a ban button. The click handlers post a
 * Bundle on the default EventBus, with the member under "member" and "ban" telling subscribers
 * whether the ban button (true) or the row (false) was tapped. GroupMembersItemView_ assigns the
 * view fields and displayOption before bindView runs.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.entity.TGroupMembers;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.views.CircleImageView;

import de.greenrobot.event.EventBus;

public class GroupMembersItemView extends BaseItemModel<TGroupMembers> {


    TextView tv_name;//会员名

    CircleImageView iv_head;//会员头像

    TextView tv_role;//会员角色

    Button btn_ban_user;//禁言按钮

    DisplayOption displayOption;

    private MscApplication application;

    public GroupMembersItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Used below to check whether the member is the signed-in user.
        application = MscApplication.getInstance();

        tv_role.setText(model.getContent().getRole());

        // Example: nickname "nick" and real name "real" show as "nick(real)"; an empty real name
        // shows only the nickname.
        if(StringUtils.isEmpty(model.getContent().getRealName())){
            tv_name.setText(model.getContent().getNickName());
        }else{
            tv_name.setText(model.getContent().getNickName() + "(" + model.getContent().getRealName() + ")");
        }

        // Gender 0 gets the male icon and 1 the female icon. Any other value shows no icon.
        if (model.getContent().getGender() == 0) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.male, 0);
        }else if(model.getContent().getGender() == 1){
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.female, 0);
        }else{
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        Log.d("cj", "role:" +model.getContent().getRole());
        ImageLoader.getInstance().displayImage(model.getContent().getAvatarUrl(), iv_head, displayOption.mUserIconDisplayImageOptions);


        // The button shows only when the bound member's isAdmin is true and the member is not the
        // current user; isBan picks the unban label "取消禁言" or the ban label "禁言".
        if (model.getContent().isAdmin()){
            if(application.isMe(model.getContent().getId())){
                btn_ban_user.setVisibility(View.GONE);
            }else {
                btn_ban_user.setVisibility(View.VISIBLE);
                String ban = model.getContent().isBan() ? "取消禁言" : "禁言";
                btn_ban_user.setText(ban);
            }
        }else {
            btn_ban_user.setVisibility(View.GONE);
        }

    }

    void clickBanBtn() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ban", true);
        bundle.putSerializable("member", model.getContent());
        EventBus.getDefault().post(bundle);
    }

    void clickAvatar() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ban", false);
        bundle.putSerializable("member", model.getContent());
        EventBus.getDefault().post(bundle);
    }
}
