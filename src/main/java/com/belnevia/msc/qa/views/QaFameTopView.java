/*
 * Fills the top of a fame user's page from a TQUser. It shows the name, an optional title, the
 * tags as a "good at" line, an optional signature with its divider, the avatar and a wall image,
 * and the like count. QaFameTopView_ assigns the views and the display options before bindView
 * runs. The ask button only shows a toast.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.question.TQUser;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 名人页顶部类别
 */

public class QaFameTopView extends BaseItemModel<TQUser> {

	CircleImageView avatarView;

	TextView nameView;

	TextView introView;

	TextView goodatView;

	TextView statsView;

	TextView signatureView;

	View divideView;

	ImageView fameWallView;

	DisplayOption displayOption;

	public QaFameTopView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		TQUser qUser = model.getContent();
		nameView.setText(qUser.getUser().getName());
		// A null or empty title hides the intro with GONE, so it takes no space; otherwise the
		// intro is shown again, which matters when the view is rebound.
		if (TextUtils.isEmpty(qUser.getTitle())) {
			introView.setVisibility(View.GONE);
		} else {
			introView.setVisibility(View.VISIBLE);
			introView.setText(qUser.getTitle());
		}
		bindGoodAt(qUser.getTags());

		// The signature and its divider are shown or hidden together. The same string event goes
		// to the default EventBus in both branches, after the visibility has changed.
		if (TextUtils.isEmpty(qUser.getUser().getSign())) {
			signatureView.setVisibility(View.GONE);
			divideView.setVisibility(View.GONE);
			EventBus.getDefault().post("com.belnevia.msc.action.requestlayout");
		} else {
			signatureView.setVisibility(View.VISIBLE);
			divideView.setVisibility(View.VISIBLE);
			signatureView.setText(qUser.getUser().getSign());
			EventBus.getDefault().post("com.belnevia.msc.action.requestlayout");
		}

        ImageLoader.getInstance().displayImage(qUser.getUser().getAvatarUrl(), avatarView,
                displayOption.mQaAvatarOptions);
		ImageLoader.getInstance().displayImage(qUser.getWallUrl(), fameWallView,
				displayOption.mFameWallOptions);
		// The cast needs "ANSWER_LIKE" to be an Integer; a missing value counts as zero and
		// another type throws ClassCastException.
		Integer likeCount = (Integer) qUser.getUser().getStat().getAttrs().get("ANSWER_LIKE");
		int num = likeCount == null ? 0 : likeCount;
		statsView.setText(getResources().getString(R.string.qa_fame_stats, num));
	}

	/**
	 * Builds the prefix followed by the tag values, with the separator placed only between values.
	 * Tags A, B and C give the prefix plus "A、B、C". A null or empty list hides the view with GONE.
	 */
	private void bindGoodAt(List<TNPair> tags) {
		if (tags == null || tags.isEmpty()) {
			goodatView.setVisibility(View.GONE);
		} else {
			goodatView.setVisibility(View.VISIBLE);
			boolean blShouldAdd = false;
			StringBuilder builder = new StringBuilder(getResources().getString(R.string.qa_fame_top_prefix));
			for (TNPair tag : tags) {
				if (blShouldAdd) {
					builder.append("、").append(tag.getValue());
				} else {
					builder.append(tag.getValue());
					blShouldAdd = true;
				}
			}
			goodatView.setText(builder.toString());
		}
	}

	/**
	 * Shows a fixed toast message and starts no page.
	 */
	void askButtonClick() {

		ToastUtils.show(getContext(), "您的权限不够，继续努力吧！");

	}
}
