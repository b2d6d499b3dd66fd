/*
 * Binds a group-chat message to its row and turns taps into EventBus posts. bindView fills in the
 * sender and time, hides the text, image and voice areas, then shows the one that matches the
 * message class. Any other class gets a placeholder text. The view fields and displayOption are
 * used without null checks, so they must be set before bindView runs.
 */
package com.belnevia.msc.groupchat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.views.HtmlTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import de.greenrobot.event.EventBus;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * One message of a group chat. The sender's name and avatar travel in the message's attributes
 * ("name", "avatarUrl", and "duration" in seconds for a voice message); the time label comes
 * from the row's "time" attribute (GroupChatService.updateListTimeData). A checked row is the
 * voice message being played.
 */
public abstract class BaseGroupIMVIew extends BaseItemModel<AVIMTypedMessage> {

    ImageView avatarImageView;
    ImageView contentImageView;
    HtmlTextView contentTextView;
    LinearLayout layout_record;
    GifImageView iv_record_duration;
    TextView tv_record_duration;
    TextView tvOrg;
    TextView tagText;
    View tagContainer;
    DisplayOption displayOption;

    public BaseGroupIMVIew(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        AVIMTypedMessage message = model.getContent();
        Map<String, Object> attrs = message.getAttrs();
        ImageLoader.getInstance().displayImage(attr(attrs, "avatarUrl"), avatarImageView,
                displayOption.mUserIconDisplayImageOptions);
        tvOrg.setText(attr(attrs, "name"));

        String time = model.getAttr("time", String.class);
        // The time tag shows only for rows whose time attribute is non-empty; otherwise the whole
        // container is hidden.
        tagContainer.setVisibility(TextUtils.isEmpty(time) ? GONE : VISIBLE);
        tagText.setText(time);

        // All three content areas are hidden first, so only the one chosen below is visible,
        // whatever an earlier bind left.
        contentTextView.setVisibility(GONE);
        contentImageView.setVisibility(GONE);
        layout_record.setVisibility(GONE);
        if (message instanceof AVIMTextMessage) {
            contentTextView.setVisibility(VISIBLE);
            contentTextView.setHtml(((AVIMTextMessage) message).getText());
        } else if (message instanceof AVIMImageMessage) {
            contentImageView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(((AVIMImageMessage) message).getFileUrl(), contentImageView,
                    displayOption.mMsgDisplayImageOptions);
        } else if (message instanceof AVIMAudioMessage) {
            layout_record.setVisibility(VISIBLE);
            String duration = attr(attrs, "duration");
            // isDigitsOnly is true for an empty string, hence the isEmpty check. "12" gives 12,
            // while a missing attribute, "" or "3.5" fall back to the message's own duration
            // rounded, so 4.6 gives 5.
            int seconds = TextUtils.isDigitsOnly(duration) && !duration.isEmpty() ? Integer.parseInt(duration)
                    : (int) Math.round(((AVIMAudioMessage) message).getDuration());
            tv_record_duration.setText(getResources().getString(R.string.record_duration, seconds));
            // The row's checked state decides whether the playing animation is shown.
            showPlaying(model.isCheck());
        } else {
            contentTextView.setVisibility(VISIBLE);
            contentTextView.setText(R.string.str_msg_unknown);
        }
    }

    private static String attr(Map<String, Object> attrs, String key) {
        // A null map, a missing key or a null value all give an empty string; other values go
        // through String.valueOf, so 15 becomes "15".
        Object value = attrs == null ? null : attrs.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private void showPlaying(boolean playing) {
        // Any running GIF is stopped before its background is replaced.
        if (iv_record_duration.getBackground() instanceof GifDrawable) {
            ((GifDrawable) iv_record_duration.getBackground()).stop();
        }
        iv_record_duration.setBackgroundResource(playing ? R.drawable.anim_play_l_audio : R.drawable.mh_msg_audio_left3);
        // The animation starts only when playing and the new background really is a GifDrawable.
        if (playing && iv_record_duration.getBackground() instanceof GifDrawable) {
            ((GifDrawable) iv_record_duration.getBackground()).start();
        }
    }

    /** Opens the sender's page; the sender id is the IM client id, the user id. */
    void avatarClick() {
        String from = model.getContent().getFrom();
        // The null check must come first for isDigitsOnly. isEmpty is needed because isDigitsOnly
        // accepts an empty string, and any non-numeric sender is ignored.
        if (from != null && TextUtils.isDigitsOnly(from) && !from.isEmpty()) {
            FriendCenterActivity_.intent(getContext()).userId(Long.parseLong(from)).start();
        }
    }

    /** A picture or a voice message is opened or played by the chat screen. */
    void contentClick() {
        AVIMTypedMessage message = model.getContent();
        // Text and unknown messages ignore taps; the whole model is posted, so the receiver gets
        // the message together with its row state.
        if (message instanceof AVIMImageMessage || message instanceof AVIMAudioMessage) {
            EventBus.getDefault().post(model);
        }
    }

    /** A long press offers the message menu (copy). */
    void containerLongClick() {
        Bundle bundle = new Bundle();
        // Whoever receives the bundle reads the action and the model under these two keys.
        bundle.putString("key_action", "action_msg");
        bundle.putSerializable("key_data", model);
        EventBus.getDefault().post(bundle);
    }
}
