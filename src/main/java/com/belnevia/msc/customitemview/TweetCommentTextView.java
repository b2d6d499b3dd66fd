/*
 * Renders a comment or answer count header from a NumEntity and, when the count is zero, an
 * empty-state panel.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.entity.NumEntity;
import com.belnevia.msc.listhelper.BaseItemModel;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_tweet_comment_num)
public class TweetCommentTextView extends BaseItemModel<NumEntity> {

	@ViewById
	TextView tweetCommentNum;
	@ViewById
	ViewGroup emptyContainer;
	@ViewById
	ImageView emptyImageView;
	@ViewById
	TextView emptyTextView;

	public TweetCommentTextView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		NumEntity entity = model.getContent();
		// blAnswer picks between the answer and comment format strings; both receive num as their
		// argument.
		if(entity.blAnswer){
			tweetCommentNum.setText(getContext().getString(R.string.ans_num_fomate, entity.num));
		}else{
			tweetCommentNum.setText(getContext().getString(R.string.tweet_comment_fomate, entity.num));
		}
		// The empty panel appears only for exactly 0; any other count hides it with GONE, which
		// frees its space.
		if (entity.num == 0) {
			emptyContainer.setVisibility(View.VISIBLE);
			// A zero resource id means none was supplied, so the layout's default text or image
			// stays in place.
			if (entity.resText != 0) {
				emptyTextView.setText(entity.resText);
			}
			if (entity.resImage != 0) {
				emptyImageView.setImageResource(entity.resImage);
			}
		} else {
			emptyContainer.setVisibility(View.GONE);
		}
	}

}
