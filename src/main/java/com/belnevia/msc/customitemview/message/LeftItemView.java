/*
 * A received-message row shows the sender avatar, an optional time tag and a certification badge.
 * Its content is HTML text, an image thumbnail, an audio clip or a fallback label. Clicks and long
 * presses on the content container, and clicks on the avatar, become EventBus posts or activity
 * starts. Audio animation state comes from the model's check flag on each bind.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@EViewGroup(R.layout.activity_msg_item_left)
public class LeftItemView extends BaseMessage {

    @ViewById
    HtmlTextView contentTextView;
    @ViewById
    ImageView avatarImageView;
    @ViewById
    ImageView contentImageView;
    @ViewById
    ImageView decorationView;
    @ViewById
    LinearLayout layout_record;
    @ViewById
    GifImageView iv_record_duration;
    @ViewById
    TextView tv_record_duration;
    @ViewById
    View tagContainer;
    @ViewById
    TextView tagText;

    @Bean
    UserUtil userUtil;

    @Bean
    DisplayOption displayOption;

    public LeftItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // User id 2 gets a fixed local icon instead of a loaded avatar; avatarClick also skips
        // this id.
        if(model.getContent().getUser().getId() == 2){ //圈子消息
            avatarImageView.setImageResource(R.drawable.icon_circle);
        }else {
            ImageLoader.getInstance().displayImage(model.getContent().getUser().getAvatarUrl(), avatarImageView, displayOption.mUserIconDisplayImageOptions);
        }

        // Runs before the content branch so the time tag is refreshed on every bind.
        bindTime();

        if(model.getContent().getBody() != null){//文本消息
            // A body takes precedence: when one is present, any attached file is not shown.
            setHtmlText(contentTextView, model.getContent().getBody());

            contentTextView.setVisibility(View.VISIBLE);
            contentImageView.setVisibility(View.GONE);
            layout_record.setVisibility(View.GONE);
        }else {
            contentTextView.setVisibility(View.GONE);
            // Only IMAGE and AUDIO files get their own views. Each branch hides the other content
            // views, so a reused row shows just one kind.
            if(model.getContent().getFile() != null && model.getContent().getFile().getType() != null && model.getContent().getFile().getType() == TFileType.IMAGE) {
                contentImageView.setVisibility(View.VISIBLE);
                layout_record.setVisibility(View.GONE);
                //设置主服务器图片
                if (model.getContent().getFile() != null)
                    ImageLoader.getInstance().displayImage(model.getContent().getFile().getThumbUrl(), contentImageView, displayOption.mMsgDisplayImageOptions);
            }else if(model.getContent().getFile() != null && model.getContent().getFile().getType() != null && model.getContent().getFile().getType() == TFileType.AUDIO){
                // The check flag picks the animation state. A row bound to the checked clip
                // restarts its animation, and any other row is reset to the still icon.
                if (model.isCheck()) {
                    startPlaying();
                } else
                    stopPlaying();

                contentImageView.setVisibility(View.GONE);
                layout_record.setVisibility(View.VISIBLE);
                // The duration is formatted into the string resource, so its units and wording
                // follow that resource.
                tv_record_duration.setText(getResources().getString(R.string.str_record_duration, model.getContent().getFile().getDuration()));
            }else{
                // Missing or unknown file type: the fallback text replaces the content.
                // contentImageView is hidden in this branch.
                contentImageView.setVisibility(View.GONE);
                layout_record.setVisibility(View.GONE);
                contentTextView.setVisibility(View.VISIBLE);
                contentTextView.setText(R.string.str_msg_unknown);
            }
        }

        bindCert();
    }

    /**
     * The checks run in the order super, official, special, so a user matching several gets only
     * the first badge. A user matching none gets INVISIBLE, which keeps the badge's space in the
     * layout, unlike GONE.
     */
    private void bindCert(){
        TUser user = model.getContent().getUser();
        if (userUtil.isSuper(user)){
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_certificate_super);
        }else if (userUtil.isOfficial(user)){
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_certificate_official);
        }else if (userUtil.isSpecial(user)){
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_certificate_special);
        }else {
            decorationView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindTime(){
        // The time tag is read from the model's attributes under "time"; when it is missing or
        // empty, the tag is hidden with GONE.
        if(StringUtils.isEmpty(model.getAttr("time", String.class))){
            tagText.setVisibility(View.GONE);
        }else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(model.getAttr("time", String.class));
        }
    }

    @LongClick(R.id.contentContainer)
    void containerLongClick(){
        Bundle bundle = new Bundle();
        bundle.putString("key_action", "action_msg");
        bundle.putSerializable("key_data", model);
        EventBus.getDefault().post(bundle);
    }

    @Click(R.id.contentContainer)
    void contentClick(){
        if (model.getContent().getFile() != null)
            EventBus.getDefault().post(model);
    }

    @Click(R.id.avatarImageView)
    void avatarClick() {
        if (model.getContent().getUser().getId() != 2) { ///普通聊天
            FriendCenterActivity_.intent(getContext())
                    .user(model.getContent().getUser())
                    .start();
        }
    }

    @Override
    public void startPlaying() {
        iv_record_duration.setBackgroundResource(R.drawable.anim_play_l_audio);
        GifDrawable gifFromResource = (GifDrawable) iv_record_duration.getBackground();
        gifFromResource.start();
    }

    @Override
    public void stopPlaying() {
        // The instanceof check skips stopping when the background is not a GifDrawable; either
        // way, the background is then reset to the still icon.
        if (iv_record_duration.getBackground() instanceof GifDrawable) {
            GifDrawable gifFromResource = (GifDrawable) iv_record_duration.getBackground();
            gifFromResource.stop();
        }
        iv_record_duration.setBackgroundResource(R.drawable.mh_msg_audio_left3);
    }
}
