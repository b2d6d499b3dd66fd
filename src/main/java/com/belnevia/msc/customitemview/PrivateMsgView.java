/*
 * Shows one private-message conversation row. bindView sets the name, preview and avatar according
 * to the sender id, then the unread badge, the time and a certification icon from bindCert.
 * Tapping the avatar opens the sender's profile, tapping the row clears the unread count and opens
 * the chat, and a long press posts the row model on EventBus.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.views.CircleImageView;

import de.greenrobot.event.EventBus;

public class PrivateMsgView extends BaseItemModel<TMsg> {

    CircleImageView iv_head;

    ImageView iv_decoration;

    TextView tv_name;

    TextView tv_time;

    TextView tv_preview;

    TextView iv_tips;

    DisplayOption displayOption;

    @Inject
    AppTrackService appTrackService;

    UserUtil userUtil;

    public PrivateMsgView(Context context) {
        super(context);
        // Fills @Inject members such as appTrackService; the views are still null at this point.
        MscGuice.getInjector().injectMembers(this);
    }

    @Override
    public void bindView() {
        TMsg tMsg = model.getContent();
        // Sender ids 8 and 2 get fixed name strings, local icons and the raw body; any other
        // sender shows its own name, an emoji-converted body and a remote avatar.
        if (tMsg.getUser().getId() == 8L) {
            tv_name.setText(R.string.private_msg_name);
            tv_preview.setText(tMsg.getBody());
            iv_head.setImageResource(R.drawable.ic_msg_system);
        } else if (tMsg.getUser().getId() == 2L) {
            tv_name.setText(R.string.system_assistant);
            tv_preview.setText(tMsg.getBody());
            iv_head.setImageResource(R.drawable.ic_msg_stranger);
        } else {
            tv_name.setText(tMsg.getUser().getName());
            // A null body becomes an empty string, and the emoji images are sized to the preview's
            // current text size.
            tv_preview.setText(EmojiConversionUtil.getInstace(getContext()).getExpressionString(
            		StringUtils.defaultString(tMsg.getBody(), ""), (int)tv_preview.getTextSize()));
            ImageLoader.getInstance().displayImage(tMsg.getUser().getAvatarUrl(), iv_head,
                    displayOption.mUserIconDisplayImageOptions);
        }
        // A null unread count counts as 0. For example, 150 shows "N", 5 shows "5", and 0 hides
        // the badge while keeping its space.
        int unreadCount = NumUtils.defaultInteger(tMsg.getUnread(), 0);
        if (unreadCount > 0) {
            iv_tips.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                iv_tips.setText("N");
            } else {
                iv_tips.setText(String.valueOf(unreadCount));
            }
        } else {
            iv_tips.setVisibility(View.INVISIBLE);
        }
        tv_time.setText(TimeUtility.getListTime(NumUtils.defaultLong(tMsg.getDate(), 0L)));
        bindCert();
    }

    private void bindCert(){
        // The checks run in order, so a user who passes isSuper gets the student icon even if
        // isOfficial would also pass.
        if(userUtil.isSuper(model.getContent().getUser())){
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_cert_student);
        }else if(userUtil.isOfficial(model.getContent().getUser())){
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_cert_official);
        }else if(userUtil.isOfficial(model.getContent().getUser())){
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_cert_super);
        }else{
            iv_decoration.setVisibility(View.INVISIBLE);
        }
    }

    void iv_head() {
        // A null id goes through defaultLong as 0 and opens the friend center; only id 8 goes to
        // the chat instead.
        if (NumUtils.defaultLong(model.getContent().getUser().getId(), 0L) != 8L) {

            FriendCenterActivity_.intent(getContext())
                    .user(model.getContent().getUser())
                    .start();
        } else {
            layout_item();
        }
    }

    void layout_item() {
        // The count is reset on the model itself, so a later bindView of the same model shows no
        // badge.
        model.getContent().setUnread(0);
        iv_tips.setVisibility(View.INVISIBLE);
        appTrackService.track("消息", "私信会话页面", TBiz.MSG, model.getContent().getUser().getId());
        ChatActivity_
                .intent(getContext())
                .tUser(model.getContent().getUser())
                .start();
    }

    void longClick() {
        // Rows from sender id 2 ignore the long press; every other row posts its whole model.
        if(model.getContent().getUser().getId() != 2){
            EventBus.getDefault().post(model);
        }
    }
}
