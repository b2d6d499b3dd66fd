/*
 * Shows one topic string in a list row by copying the model content into tv_topic; the row has no
 * click handling.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "chat_item_layout")
public class TopicRecommendItem extends BaseItemModel<String> {

	@ViewById
	TextView tv_topic;

	public TopicRecommendItem(Context context) {
		super(context);
	}

	/**
	 * ListView数据载入组件
	 */

	@Override
	public void bindView() {
		tv_topic.setText(model.getContent());
	}

}
