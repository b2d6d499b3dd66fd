/*
 * Shows the top of a category's question list from a TItem: its name, its value as the
 * description, question and answer counts read from its attrs map, and its icon. The constructor
 * takes an AttributeSet, and QaCategoryQuestionsTopView_ assigns the views once inflation
 * finishes.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.dict.TItem;

/**
 * 某类别问题顶部类别
 * 
 */
public class QaCategoryQuestionsTopView extends BaseItemModel<TItem> {

	ImageView categoryImageView;

	TextView nameView;

	TextView describeView;

	TextView questionNumView;

	TextView answerNumView;
	
	DisplayOption displayOption;

	public QaCategoryQuestionsTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bindView() {
		TItem item = model.getContent();
		nameView.setText(item.getName());
		describeView.setText(item.getValue());

		// Each attr must hold decimal integer text. "15" yields 15 for qa_question_count. A
		// missing key or non-numeric text makes Integer.parseInt throw NumberFormatException, and
		// then the icon is never loaded.
		int num = Integer.parseInt(item.getAttrs().get("QUESTION"));
		questionNumView.setText(getResources().getString(R.string.qa_question_count, num));
		num = Integer.parseInt(item.getAttrs().get("ANSWER"));
		answerNumView.setText(getResources().getString(R.string.qa_answer_count, num));

		ImageLoader.getInstance().displayImage(item.getIconUrl(), categoryImageView,
				displayOption.mQaCategoryImageOptions);
	}
}
