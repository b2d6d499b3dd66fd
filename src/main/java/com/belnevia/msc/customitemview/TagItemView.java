/*
 * Shows one tag string in a list row; tapping the delete control posts that same string on the
 * default EventBus for a subscriber to handle.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@EViewGroup(resName = "topic_item_layout")
public class TagItemView extends BaseItemModel<String> {

	@ViewById
	TextView nameTextView;

	public TagItemView(Context context) {
		super(context);
	}

	/**
	 * ListView数据载入组件
	 */

	@Override
	public void bindView() {
		// The displayed text goes through StringUtils.removeHead with "_", while deleteClick posts
		// the unmodified model string.
		nameTextView.setText(StringUtils.removeHead(model.getContent(), "_"));
	}
	
	@Click
	void deleteClick() {
		EventBus.getDefault().post(model.getContent());
	}

}
