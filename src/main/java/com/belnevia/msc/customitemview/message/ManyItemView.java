/*
 * Renders a multi-article message. The first item of the content's item list supplies the headline
 * title and a single poster image, and every later item goes to a VerticalContainer as a list.
 * bindView also shows or hides the time tag from the model's "time" attribute. A click on the
 * image container opens the first item's URL through the launcher and posts that item on the
 * default EventBus.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.views.VerticalContainer;
import com.belnevia.widget.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;

public class ManyItemView extends BaseMessage
{
	@Bean
	DisplayOption displayOption;

	@Bean
	LauncherHandler launcherHandler;

	ImageView msgPoster;
	TextView msgTitle;
	VerticalContainer msgManyContent;

	TextView tagText;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ManyItemView(Context context)
	{
		super(context);
	}

	@Override
	public void bindView()
	{
		bindTime();

		// The list must hold at least one item, because get(0) below runs unguarded. The first
		// entry is the headline and never appears in the container.
		List<TContent> contents = (List<TContent>) model.getContent().getItems();

		TContent subContent0 = contents.get(0);
		String title = subContent0.getTitle();
		if (StringUtils.isEmpty(title))
		{
			msgTitle.setVisibility(View.GONE);
		}
		else
		{
			msgTitle.setText(title);
			msgTitle.setVisibility(View.VISIBLE);
		}
		// 只显示第一张图片
		List<TFile> subFiles = subContent0.getFiles();
		if (subFiles != null && subFiles.size() > 0)
		{
			TFile posterFile = subFiles.get(0);
			imageLoader.displayImage(posterFile.getUrl(), msgPoster, displayOption.mActivityImageOptions);
			msgPoster.setVisibility(View.VISIBLE);
		}
		else
		{
			msgPoster.setVisibility(View.GONE);
		}
		// Copying out of subList gives the container a standalone list instead of a view backed by
		// the model's list. With three items, items two and three are passed; with one item, an
		// empty list is passed.
		ArrayList<TContent> manyContents = new ArrayList<TContent>();
		manyContents.addAll((contents.subList(1, contents.size())));
		msgManyContent.bindView(manyContents);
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

	/**
	 * Opens the same first item the headline was built from, then posts it so subscribers can
	 * react to the open.
	 */
	@Click
	void imageContainer()
	{
		TContent content = model.getContent().getItems().get(0);
		if (content != null)
		{
			launcherHandler.start(getContext(), content.getUrl());
			EventBus.getDefault().post(content);
		}
	}
}
