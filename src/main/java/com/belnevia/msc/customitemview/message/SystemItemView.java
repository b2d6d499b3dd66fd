/*
 * Renders a system notice from the sys_center_item layout, whose views are injected by id. It
 * shows the message body as an HTML title and the sender avatar. An optional nested block holds a
 * thumbnail and an HTML body, and a content row appears only when the message or its nested
 * content has a URL. Clicks on the avatar open the sender's profile except for two fixed user ids,
 * and clicks on the content row or dialog layout open the message URL through the launcher.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.views.HtmlTextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;

@EViewGroup(R.layout.sys_center_item)
public class SystemItemView extends BaseMessage {

	@Bean
	DisplayOption displayOption;

	@Bean
	LauncherHandler launcherHandler;

	@ViewById
	ImageView contentImageView;

	@ViewById
	View dialog_layout;

	@ViewById
	ImageView userAvatar;

	@ViewById
	View contentView;

	@ViewById
	HtmlTextView contentTextView;

	@ViewById
	HtmlTextView titleTextView;

	@ViewById
	TextView tagText;
	
	@ViewById
	View subContentView;

	public SystemItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView()
	{
		bindTime();
		setHtmlText(titleTextView, model.getContent().getBody());
		// 用户 8 使用本地官方头像
		if (model.getContent().getUser().getId() == 8)
		{
			userAvatar.setImageResource(R.drawable.ic_official);
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getContent().getUser().getAvatarUrl(), userAvatar, displayOption.mUserIconDisplayImageOptions);
		}
		// With files, the nested block is shown with the first file's thumbnail. Without files, it
		// is shown only when the nested body is non-empty. For example, no files and body "" hides
		// the block, while files present and body null shows it with just the image.
		if (model.getContent().getContent() != null)
		{
			subContentView.setVisibility(View.VISIBLE);
			if (model.getContent().getContent().getFiles().size() > 0)
			{
				contentImageView.setVisibility(View.VISIBLE);
				String imageUrl = model.getContent().getContent().getFiles().get(0).getThumbUrl();
				ImageLoader.getInstance().displayImage(imageUrl, contentImageView, displayOption.mMsgDisplayImageOptions);
			}
			else
			{
				contentImageView.setVisibility(View.GONE);
				if (TextUtils.isEmpty(model.getContent().getContent().getBody()))
				{
					subContentView.setVisibility(View.GONE);
				}
				else
				{
					subContentView.setVisibility(View.VISIBLE);
				}
			}

			// The body is set whenever it is non-null, even when the block was hidden above for an
			// empty body.
			if (model.getContent().getContent().getBody() != null)
			{
				contentTextView.setHtml(model.getContent().getContent().getBody(), true);
			}
		}
		else {
			subContentView.setVisibility(View.GONE);
		}
		// && binds tighter than ||. The row shows when the message URL is non-empty, or when
		// nested content exists and its own URL is non-empty.
		if (!TextUtils.isEmpty(model.getContent().getUrl()) || model.getContent().getContent() != null && !TextUtils.isEmpty(model.getContent().getContent().getUrl())) {
			contentView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.GONE);
		}
	}

	private void bindTime()
	{
		String timeTag = model.getAttr("time", String.class);
		if (StringUtils.isEmpty(timeTag))
		{
			// Unlike the other item views, an empty time hides the tag with INVISIBLE, which keeps
			// its space in the row.
			tagText.setVisibility(View.INVISIBLE);
		}
		else
		{
			tagText.setVisibility(View.VISIBLE);
			tagText.setText(model.getAttr("time", String.class));
		}
	}

	@Click(R.id.userAvatar)
	void avatarClick()
	{
		// 用户 8 和 2 不打开个人主页
		if (model.getContent().getUser().getId() != 8 && model.getContent().getUser().getId() != 2)
		{
			FriendCenterActivity_
					.intent(getContext())
					.user(model.getContent().getUser())
					.start();
		}
	}

	@Click(R.id.contentView)
	void contentClick() {
		// Opens the outer message URL, the same as dialogLayoutClick. It then tracks the sender id
		// plus the nested content title when nested content exists.
		launcherHandler.start(getContext(), model.getContent().getUrl());
		TMsg msg = model.getContent();
		List<String> params = new ArrayList<String>();
		params.add(String.valueOf(model.getContent().getUser().getId()));
		if (msg.getContent() != null) {
			params.add(model.getContent().getContent().getTitle());
		}
		appTrackService.track("私信会话页面", "消息", params);
	}

	@Click(R.id.dialog_layout)
	void dialogLayoutClick() {
		launcherHandler.start(getContext(), model.getContent().getUrl());
	}
}
