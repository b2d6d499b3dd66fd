/*
 * Binds a blocked user's avatar, name, signature, gender icon and certification badge, and opens a
 * confirm dialog from the ban button. Confirming posts the whole model on EventBus for a
 * subscriber to act on; cancelling only closes the dialog. Tapping the row or the avatar opens the
 * user's friend center page.
 */
package com.belnevia.msc.customitemview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.views.CircleImageView;

import de.greenrobot.event.EventBus;

/**
 * Row for a user in the block list. model.isCheck() marks a user already unblocked here and selects
 * the "add" texts; otherwise the "remove" texts (cancel_forbid_chat, del_black_list_*) are used.
 */
public class BanItemView extends BaseItemModel<TUser> {

    public BanItemView(Context context) {
        super(context);
    }

    Button banBtn;

    TextView userName;
    ImageView decorationView;

    CircleImageView imageView;

    TextView tv_college;

    DisplayOption displayOption;
    UserUtil userUtil;

    /**
     * Nothing changes in this view on confirm; the posted model is the only signal, and its check
     * flag also picks which title and message are shown.
     */
    void banBtnClick() {
        final int title, message;
        if (!model.isCheck()) {
            title = R.string.del_black_list_confirm;
            message = R.string.del_black_list_message;
        } else {
            title = R.string.add_black_list_confirm;
            message = R.string.add_black_list_message;
        }

        Dialog dialog = new CustomDialog.Builder(getContext()).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.confirm_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posts the list entity itself, not the TUser, so subscribers must listen
                        // for the model type.
                        EventBus.getDefault().post(model);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    @Override
    public void bindView() {
        ImageLoader.getInstance().displayImage(model.getContent().getAvatarUrl(), imageView, displayOption.mUserIconDisplayImageOptions);
        userName.setText(model.getContent().getName());
        tv_college.setText(model.getContent().getSign());
        // Any gender other than FEMALE, including null, gets the boy icon.
        if (model.getContent().getGender() == TGender.FEMALE) {
            userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_girl_small, 0);
        } else {
            userName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_boy_small, 0);
        }
        // Unchecked rows show cancel_forbid_chat in black_3; checked rows show forbid_chat in the
        // danger color.
        if (!model.isCheck()) {
            banBtn.setText(R.string.cancel_forbid_chat);
            banBtn.setTextColor(getContext().getResources().getColor(R.color.black_3));
        } else {
            banBtn.setText(R.string.forbid_chat);
            banBtn.setTextColor(getContext().getResources().getColor(R.color.chat_time_danger_color));
        }
        bindCert();
    }

    /**
     * Same navigation as the avatar click, for taps on the row container.
     */
    void container() {
        FriendCenterActivity_.intent(getContext()).user(model.getContent()).start();
    }

    /**
     * Badges are tested in the order super, official, special, so a user with several gets only
     * the first; INVISIBLE keeps the badge's space in the layout.
     */
    private void bindCert() {
        if (userUtil.isSuper(model.getContent())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.supermen);
        } else if (userUtil.isOfficial(model.getContent())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_assist_rz);
        } else if (userUtil.isSpecial(model.getContent())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_assist_dr);
        } else {
            decorationView.setVisibility(View.INVISIBLE);
        }
    }

    void avatarClick() {
        FriendCenterActivity_.intent(getContext()).user(model.getContent()).start();
    }
}
