/*
 * Binds a TFeedMsg summary into a header row with three entry areas: diary,
 * replies/mentions/likes, and friend activity. bindView copies each body text and shows a count or
 * a new-message marker only when the matching count is positive. It also runs the friend preview
 * through emoji conversion. Each click handler tracks the tap and opens its target screen; the
 * with-me and friend handlers first zero their count in the model and post a string event on the
 * default EventBus, so a later rebind shows those areas as read. The view fields and the launcher
 * bean are filled in by the underscore subclass before bindView or any click can run.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendsDynamicActivity_;
import com.belnevia.msc.activities.WithMeActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.msg.TFeedMsg;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(R.layout.item_chat_top_cell)
public class TabChatTopCellView extends BaseItemModel<TFeedMsg>{

	@ViewById
	TextView tvDiaryBody;

	@ViewById
	TextView tvWithMeCount;

	@ViewById
	TextView tvDiaryCount;

	@ViewById
	TextView tvWithMeBody;

	@ViewById
	TextView tv_preview_friend;

	@ViewById
	TextView tv_name_friend;

	@Bean
	LauncherHandler launcherHandler;

	public TabChatTopCellView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		tvDiaryBody.setText(model.getContent().getDiaryBody());
		tvWithMeBody.setText(model.getContent().getWithMeBody());
		// defaultInteger turns a null count into 0, so null and 0 both hide the label; INVISIBLE
		// rather than GONE keeps the label's space in the layout.
		if (NumUtils.defaultInteger(model.getContent().getDiaryCount(), 0) > 0) {
			tvDiaryCount.setVisibility(View.VISIBLE);
			tvDiaryCount.setText("[有" + model.getContent().getDiaryCount() + "条新鲜事]");
		} else {
			tvDiaryCount.setVisibility(View.INVISIBLE);
		}
		if (NumUtils.defaultInteger(model.getContent().getWithMeCount(), 0) > 0) {
			tvWithMeCount.setVisibility(View.VISIBLE);
			tvWithMeCount.setText(String.valueOf(model.getContent().getWithMeCount()));
		} else {
			tvWithMeCount.setVisibility(View.INVISIBLE);
		}
		// The text size in pixels is passed so emoji images match the surrounding text; a null
		// friend body becomes an empty string before conversion.
		tv_preview_friend.setText(EmojiConversionUtil.getInstace(getContext())
				.getExpressionString(
						StringUtils.defaultString(model.getContent().getFriendBody(), ""),
						(int) tv_preview_friend.getTextSize()));
		// The new-message marker is drawn as a right-side compound drawable, and passing 0 for
		// every side removes it.
		if (NumUtils.defaultInteger(model.getContent().getFriendCount(),0) > 0) {
			tv_name_friend.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.state_tag_msg_new, 0);
		} else {
			tv_name_friend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	@Click
	void clickDiary() {
		// Tracks the tap, then opens the diary board through LauncherHandler with a fixed app URI;
		// no count is reset here.
		appTrackService.track("消息", "成长日记");
		launcherHandler.start(getContext(), "msc://board/1");
	}

	@Click
	void layout_feed_with_me() {
		// The count is zeroed in the model, not only in the view, so the badge stays hidden if the
		// row is rebound; a null content skips the reset but still navigates.
		if (model.getContent() != null) {
			model.getContent().setWithMeCount(0);
		}
		appTrackService.track("消息", "回复、@和赞");
		EventBus.getDefault().post("com.belnevia.msc.chat.itemclick");
		WithMeActivity_.intent(getContext()).start();
	}

	@Click
	void layout_feed_friend() {
		if (model.getContent() != null) {
			model.getContent().setFriendCount(0);
		}
		appTrackService.track("消息", "好友动态");
		// The marker is cleared right away because this handler does not call bindView.
		tv_name_friend.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		EventBus.getDefault().post("com.belnevia.msc.chat.itemclick");
		FriendsDynamicActivity_.intent(getContext()).start();
	}
}
