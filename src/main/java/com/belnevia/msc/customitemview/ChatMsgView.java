/*
 * Shows one conversation row: sender name, last-message preview, avatar, unread badge, time and a
 * certification badge. bindView uses fixed strings and drawables for user ids 8 and 2, and for any
 * other user shows the name, an emoji-converted preview and a loaded avatar; bindCert then picks
 * the badge. A tap clears the unread count, opens ChatActivity for that user, records a tracking
 * event and posts a fixed string event. A long press posts the message itself, but only for user
 * ids of 1000 or more. Tapping the avatar opens the friend page, except for id 8.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.item_chat_msg)
public class ChatMsgView extends BaseItemModel<TMsg> {

    /**
     * Used only by layout_item to record that a conversation was opened.
     */
    @Inject
    AppTrackService appTrackService;

    @ViewById
    TextView tv_name;

    @ViewById
    CircleImageView iv_head;

    @ViewById
    TextView tv_time;

    @ViewById
    TextView iv_tips;

    @ViewById
    TextView tv_preview;

    @Bean
    UserUtil userUtil;

    @ViewById
    ImageView iv_decoration;

    @Bean
    DisplayOption displayOption;

    public ChatMsgView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TMsg message = model.getContent();
        // Ids 8 and 2 get fixed names and local head images. Their bodies are shown as plain text,
        // without emoji conversion.
        if(message.getUser().getId() == 8l) {
            tv_name.setText(R.string.chat_helper);
            tv_preview.setText(message.getBody());
            iv_head.setImageResource(R.drawable.girl);
        }else if(message.getUser().getId() == 2l) {
            tv_name.setText(R.string.admin);
            tv_preview.setText(message.getBody());
            iv_head.setImageResource(R.drawable.icarnegie);
        }
        else {
            tv_name.setText(message.getUser().getName());
            // A null or empty body skips setText, so the preview keeps the text it already had.
            if(!StringUtils.isEmpty(message.getBody())){
                tv_preview.setText(EmojiConversionUtil.getInstace(getContext()).getExpressionString(
                        message.getBody(), (int) tv_preview.getTextSize()));
            }
            // The avatar is loaded through the shared ImageLoader with the user icon display
            // options, instead of a local drawable.
            ImageLoader.getInstance().displayImage(message.getUser().getAvatarUrl(), iv_head, displayOption.mUserIconDisplayImageOptions);
        }
        // A missing count counts as 0. The badge shows "5" for 5 and "99+" for 150, and it is
        // hidden for 0 or less.
        int unread = NumUtils.defaultInteger(message.getUnread(), 0);
        if( unread > 0) {
            iv_tips.setVisibility(View.VISIBLE);
            if(unread > 99)
                iv_tips.setText("99+");
            else
                iv_tips.setText(String.valueOf(unread));
        }else {
            // INVISIBLE keeps the badge's space, so the row layout stays fixed.
            iv_tips.setVisibility(View.INVISIBLE);
        }
        // A missing date is passed as 0 to TimeUtility.getListTime.
        tv_time.setText(TimeUtility.getListTime(NumUtils.defaultLong(message.getDate(), 0)));
        bindCert();
    }

    /**
     * Checks run in the order super, official, special, so a user who matches more than one gets
     * only the first badge.
     */
    private void bindCert() {
        if (userUtil.isSuper(model.getContent().getUser())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.user_cert_reddiamond);
        }else if (userUtil.isOfficial(model.getContent().getUser())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.user_cert_blueflag);
        }else if (userUtil.isSpecial(model.getContent().getUser())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.user_cert_bluediamond);
        }else{
            iv_decoration.setVisibility(View.INVISIBLE);
        }
    }

    @Click(R.id.layout_item)
    void layout_item() {
        // Clears the count on the model and hides the badge right away, so the row looks read
        // without a rebind.
        model.getContent().setUnread(0);
        iv_tips.setVisibility(View.INVISIBLE);
        ChatActivity_.intent(getContext()).tUser(model.getContent().getUser()).start();
        appTrackService.track("消息", "私信会话页面", TBiz.MSG, model.getContent().getUser().getId());
        // Posts a fixed string instead of the message, so subscribers receive this string rather
        // than the item.
        EventBus.getDefault().post("com.belnevia.msc.chat.itemclick");
    }

    @LongClick(R.id.layout_item)
    void longClick() {
        if(canBeDeleted())
            EventBus.getDefault().post(model.getContent());
    }

    /**
     * Ids below 1000, which include the fixed ids 8 and 2, return false, so a long press on those
     * rows posts nothing.
     */
    private boolean canBeDeleted() {
        return model.getContent().getUser().getId() >= 1000;
    }

    @Click(R.id.iv_head)
    void iv_head() {
        // A missing id counts as 0 and opens the friend page. Only id 8 is sent to layout_item
        // instead, which acts like a tap on the row.
        if(NumUtils.defaultLong(model.getContent().getUser().getId(),0)!=8) {
            FriendCenterActivity_.intent(getContext()).user(model.getContent().getUser()).start();
        }else {
            layout_item();
        }
    }
}
