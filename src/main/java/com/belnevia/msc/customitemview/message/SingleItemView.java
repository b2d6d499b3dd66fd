/*
 * Renders a single-article message from the first entry of the content's item list. Title and body
 * are each hidden when empty, and only the first attached file is loaded as a poster. The time tag
 * comes from the model's "time" attribute. A click on the message container opens the message's
 * own URL and reports a tracking event holding the sender's id and, when one is found, an article
 * title.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TFile;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.apache.commons.lang3.StringUtils;

public class SingleItemView extends BaseMessage
{
	@Bean
	DisplayOption displayOption;

	@Bean
	LauncherHandler launcherHandler;

	ImageView msgPoster;
	TextView msgTitle;
	TextView msgContent;

	TextView tagText;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public SingleItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView()
	{
		bindTime();
		// Assumes at least one item, since get(0) is not guarded here.
		TContent content = model.getContent().getItems().get(0);
		String title = content.getTitle();
		if (TextUtils.isEmpty(title))
		{
			msgTitle.setVisibility(View.GONE);
		}
		else
		{
			msgTitle.setText(title);
			msgTitle.setVisibility(View.VISIBLE);
		}
		String body = content.getBody();
		if (TextUtils.isEmpty(body))
		{
			msgContent.setVisibility(View.GONE);
		}
		else
		{
			msgContent.setText(body);
			msgContent.setVisibility(View.VISIBLE);
		}
		List<TFile> files = content.getFiles();
		// 只显示第一张图片
		if (files != null && files.size() > 0)
		{
			TFile posterFile = files.get(0);
			imageLoader.displayImage(posterFile.getUrl(), msgPoster, displayOption.mActivityImageOptions);
			msgPoster.setVisibility(View.VISIBLE);
		}
		else
		{
			msgPoster.setVisibility(View.GONE);
		}
	}

	private void bindTime()
	{
		String timeTag = model.getAttr("time", String.class);
		if (StringUtils.isEmpty(timeTag))
		{
			tagText.setVisibility(View.GONE);
		}
		else
		{
			tagText.setVisibility(View.VISIBLE);
			tagText.setText(model.getAttr("time", String.class));
		}
	}

	@Click
	void msgContainer()
	{
		launcherHandler.start(getContext(), model.getContent().getUrl());
		// Params always start with the sender id. The title comes from the nested content when
		// present, otherwise from the first item. A sender 42 with a nested title "A" tracks
		// ["42", "A"], and with neither source only ["42"] is sent.
		List<String> params = new ArrayList<String>();
		params.add(String.valueOf(model.getContent().getUser().getId()));
		if (model.getContent().getContent() != null) {
			params.add(model.getContent().getContent().getTitle());
		}
		else if (model.getContent().getItems().size() > 0)
		{
			TContent content = model.getContent().getItems().get(0);
			params.add(content.getTitle());
		}
		appTrackService.track("私信会话页面", "消息", params);
	}
}
