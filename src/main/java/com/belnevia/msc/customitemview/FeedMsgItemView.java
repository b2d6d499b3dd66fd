/*
 * Binds the message-feed row that sums up three channels: private messages, EMP-type messages and
 * group chat. The private and EMP previews and their unread dots come from the TFeedMsg model. The
 * group chat state is read from a ConversationStats object stored in a file named after the
 * session user id. Each click handler clears its own dot, posts the string event
 * "com.belnevia.msc.chat.itemclick" on EventBus, opens the matching activity and records a
 * tracking event.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.PrivateMsgActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.groupchat.ConversationStats;
import com.belnevia.msc.groupchat.GroupListActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.msg.TFeedMsg;
import com.belnevia.msc.openapi.msg.TMsgType;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.StringUtils;

import de.greenrobot.event.EventBus;

public class FeedMsgItemView extends BaseItemModel<TFeedMsg> {

	TextView tv_preview_private, tv_name_private, tvGroupChatName, tvGroupChatBody, tvEmpBody, tvEmpName;
	LinearLayout layout_feed_private, layout_feed_friend;
	
	@Inject
	Session session;
	
	@Inject
	AppTrackService appTrackService;

	@Override
	public void bindView() {
		TFeedMsg msg = model.getContent();
		// A null body becomes an empty string before emoji conversion, and the view's text size is
		// passed along, cut down to an int.
		tv_preview_private.setText(EmojiConversionUtil.getInstace(getContext()).getExpressionString(StringUtils.defaultString(msg.getPrivBody(), ""), (int) tv_preview_private.getTextSize()));

		tvEmpBody.setText(EmojiConversionUtil.getInstace(getContext()).getExpressionString(StringUtils.defaultString(msg.getEmpBody(), ""), (int) tvEmpBody.getTextSize()));

		// A null count is read as 0, so the dot shows only for a positive count. For example, an
		// EMP count of 3 puts color_circle on the right of tvEmpName, while null or 0 clears all
		// of its drawables.
		if (NumUtils.defaultInteger(msg.getEmpCount(), 0) > 0) {
			tvEmpName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.color_circle, 0);
		} else {
			tvEmpName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if (NumUtils.defaultInteger(msg.getPrivCount(), 0) > 0) {
			tv_name_private.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.color_circle, 0);
		} else {
			tv_name_private.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// The file name is "conv" followed by the user id, so user 42 reads "conv42", the same
		// name resetFeedConversationStats writes. With no stored object, the group chat row keeps
		// whatever it showed before.
		ConversationStats feedConv = AppUtils.readObjectFromFile(getContext(), "conv" + session.getUserId(), ConversationStats.class);
		if (feedConv != null)
			bindUnreadAndPreview(feedConv);
	}

	private void bindUnreadAndPreview(ConversationStats feedConv) {
		// Unlike the other two previews, this one passes no text size and uses the application
		// instance as context.
		tvGroupChatBody.setText(EmojiConversionUtil.getInstace(MscApplication.getInstance()).getExpressionString(feedConv.getLatestPreview()));
		if (feedConv.hasUnread()) {
            tvGroupChatName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.color_circle, 0);
        } else {
            tvGroupChatName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
	}

	void layout_feed_private() {
		// Zeroing the count on the model keeps a later rebind of this row from showing the dot
		// again. The dot is also cleared right away below.
		if (model.getContent() != null)
			model.getContent().setPrivCount(0);
		appTrackService.track("消息", "私信聊天列表");
		tv_name_private.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        EventBus.getDefault().post("com.belnevia.msc.chat.itemclick");
		PrivateMsgActivity_.intent(getContext()).type(TMsgType.PRIV).start();
	}

	void llChatEmp() {
		if (model.getContent() != null)
			model.getContent().setEmpCount(0);
		tvEmpName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        EventBus.getDefault().post("com.belnevia.msc.chat.itemclick");
		PrivateMsgActivity_.intent(getContext()).type(TMsgType.EMP).start();

		appTrackService.track("消息", "咨询商家");
	}

	void llGroupChat() {
		resetFeedConversationStats();
        EventBus.getDefault().post("com.belnevia.msc.chat.itemclick");
		GroupListActivity_.intent(getContext()).start();

		appTrackService.track("消息", "群组聊天");
	}

	/**
	 * Reads, resets and writes back the stats under the same file name that bindView reads, so the
	 * next bind shows no group dot. The dot is cleared now even when no file exists.
	 */
	private void resetFeedConversationStats() {
		ConversationStats feedConv = AppUtils.readObjectFromFile(getContext(), "conv" + session.getUserId(), ConversationStats.class);
		if (feedConv != null) {
			feedConv.resetUnreadCount();
			AppUtils.saveObjectToFile(getContext(), feedConv, "conv" + session.getUserId());
		}
		tvGroupChatName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	public FeedMsgItemView(Context context) {
		super(context);
	}
}
