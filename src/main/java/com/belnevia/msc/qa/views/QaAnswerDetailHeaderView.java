/*
 * Fills the answer-detail header from the TAnswer in model. It shows the question title, the
 * content author's name and organ text, the like count, the answer body, a role badge and the
 * avatar. Its views and helpers are assigned by QaAnswerDetailHeaderView_, so bindView must wait
 * until that view is built. Tapping the question records a tracking event and opens the question.
 * Tapping the avatar opens the friend center for the same author whose name is shown.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.customitemview.TweetWebViewItemView;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.qa.activities.QaQuestionActivity_;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

/**
 * 回答的右上类别
 * 
 */
public class QaAnswerDetailHeaderView extends BaseItemModel<TAnswer> {

	TextView statsNumView;

	TextView questionView;

	TextView nameView;

	TextView descriveView;

	TweetWebViewItemView htmlBodyView;

	CircleImageView avatarView;

	ImageView decorationView;

	DisplayOption displayOption;

	UserUtil userUtil;

	public QaAnswerDetailHeaderView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		TAnswer answer = model.getContent();
		questionView.setText(answer.getQtitle());

		nameView.setText(answer.getContent().getUser().getName());
		descriveView.setText(answer.getContent().getUser().getOrgan());
		// The like count is turned to text with toString alone, so a count of 12 shows as "12",
		// with no format string around it.
		statsNumView.setText(answer.getContent().getStat().getLikeCount().toString());

		// The body is set only when isCheck() is false; otherwise htmlBodyView keeps its previous
		// body.
		if (!model.isCheck()) {
			htmlBodyView.setModel(ItemEntityCreator.create(answer.getContent().getBody()));
		}
		bindCert();
		bindAvatar();
	}

	/**
	 * An anonymous answer always shows the anonymous drawable. An enabled user loads its avatar
	 * URL through ImageLoader. A null or non-enabled user falls back to the default drawable.
	 */
	private void bindAvatar() {
		TAnswer answer = model.getContent();
		TUser user = answer.getContent().getUser();
		if (answer.isAnonymous()) {
			avatarView.setImageResource(R.drawable.ic_avatar_anonymous);
		} else {
			if (user != null && user.getStatus() == TStatus.ENABLED) {
				ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView,
						displayOption.mQaAvatarOptions);
			} else {
				avatarView.setImageResource(R.drawable.ic_avatar_default);
			}
		}
	}

	/**
	 * The first check to match wins, tried as isSuper, then isOfficial, then isSpecial. Here a
	 * super user gets the student badge rather than a fame badge. With no match, the badge is
	 * INVISIBLE and keeps its layout space.
	 */
	private void bindCert() {
		if (userUtil.isSuper(model.getContent().getContent().getUser())) {
			decorationView.setVisibility(VISIBLE);
			decorationView.setImageResource(R.drawable.ic_cert_student);
		} else if (userUtil.isOfficial(model.getContent().getContent().getUser())) {
			decorationView.setVisibility(VISIBLE);
			decorationView.setImageResource(R.drawable.ic_cert_official);
		} else if (userUtil.isSpecial(model.getContent().getContent().getUser())) {
			decorationView.setVisibility(VISIBLE);
			decorationView.setImageResource(R.drawable.ic_cert_super);
		} else {
			decorationView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * The tracking call uses the question's qid as the id under TBiz.ANSWER. It runs before the
	 * question page is started.
	 */
	void questionClick() {

        //统计回答详情
        appTrackService.track("回答详情", "问题", TBiz.ANSWER, model.getContent().getQid());

		QaQuestionActivity_.intent(getContext()).qid(model.getContent().getQid()).start();
	}

	void avatarClick() {
		// Anonymous answers, and answers without an author, open no profile.
		if (model.getContent().isAnonymous() || model.getContent().getContent().getUser() == null) {
			return;
		}
		FriendCenterActivity_.intent(getContext()).userId(model.getContent().getContent().getUser().getId()).start();
	}
}
