/*
 * Grid cell for a market item. bindView shows the item's image, title, title colour and subtitle,
 * and a click on the container hands the item URL to the launcher handler. The image loads through
 * the shared ImageLoader with the main display options.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;

public class MainMarketGridItemView  extends BaseItemModel<TItem> {
	
	ImageView imageView;

	TextView titleTextView;
	
	TextView subTextView;

	LauncherHandler launcherHandler;

	DisplayOption displayOption;

	public MainMarketGridItemView(Context context) {
		super(context);
	}

	void containerClick() {
		launcherHandler.start(getContext(), model.getContent().getUrl());
	}

	@Override
	public void bindView() {
		TItem item = model.getContent();
		String imgUrl = item.getImgUrl();
		ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOption.mMainDisplayImageOptions);
		Log.d("MainMarketGridItemView", "color: "+item.getColor()+viewPosition);
		titleTextView.setText(item.getTitle());
		setTitleTextColor(item.getColor());
		subTextView.setText(item.getSubTitle());
	}
	
	private void setTitleTextColor(String color){
		try {
			// The colour arrives without a leading hash, so "FF0000" becomes "#FF0000". A value
			// that parseColor rejects is caught, and the title keeps its previous colour.
			titleTextView.setTextColor(Color.parseColor("#"+color));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
