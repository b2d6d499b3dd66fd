/*
 * Fills a header row for an answer from the fame hall, using the TAnswer held by model. It shows
 * the question title, the author's name, the title from the answer's question-user record, the
 * like count, the answer body, a role badge and the avatar. The views and helpers are assigned by
 * QaAnswerDetailFameHeaderView_, so bindView can run only after that view is built. Tapping the
 * question opens it by qid, and tapping the avatar opens a fame home page.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.customitemview.TweetWebViewItemView;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.qa.activities.QaFameHomeActivity_;
import com.belnevia.msc.qa.activities.QaQuestionActivity_;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

/**
 * 名人堂回答右上类别
 *
 */
public class QaAnswerDetailFameHeaderView extends BaseItemModel<TAnswer> {

	ImageView decorationView;
	
	TweetWebViewItemView htmlBodyView;
	
	TextView questionView;
	
	TextView descriveView;
	
	TextView nameView;
	
	CircleImageView avatarView;
	
	TextView statsNumView;
	
	DisplayOption displayOption;
	
    UserUtil userUtil;
    
	public QaAnswerDetailFameHeaderView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		TAnswer answer = model.getContent();
		questionView.setText(answer.getQtitle());
		nameView.setText(answer.getContent().getUser().getName());
		descriveView.setText(answer.getQuser().getTitle());
		statsNumView.setText(answer.getContent().getStat().getLikeCount().toString());
		// The body is replaced only when isCheck() is false. When it is true, htmlBodyView keeps
		// the body it was last given.
		if(!model.isCheck()){
			htmlBodyView.setModel(ItemEntityCreator.create(answer.getContent().getBody()));
		}
		bindCert();
		bindAvatar();
	}
	
	/**
	 * Chooses among three cases. An anonymous answer always gets the anonymous drawable, even if a
	 * user is known. An enabled user has its avatar URL loaded by ImageLoader with the Q&A avatar
	 * options. A null or non-enabled user gets the default drawable.
	 */
	private void bindAvatar(){
		TAnswer answer = model.getContent();
		TUser user = answer.getContent().getUser();
		if(answer.isAnonymous()){
			avatarView.setImageResource(R.drawable.ic_avatar_anonymous);
		}else{
			if (user != null&&user.getStatus() == TStatus.ENABLED){
				ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView, displayOption.mQaAvatarOptions);
			}
			else{
				avatarView.setImageResource(R.drawable.ic_avatar_default);
			}
		}
	}
	
	/**
	 * The roles are tested in a fixed order, so a user for whom isSuper holds gets the fame badge
	 * even if isOfficial would also hold. With no match, the badge becomes INVISIBLE, so it still
	 * keeps its space in the layout.
	 */
	private void bindCert(){
		if(userUtil.isSuper(model.getContent().getContent().getUser())){
			decorationView.setVisibility(VISIBLE);
			decorationView.setImageResource(R.drawable.ic_cert_fame);
		}else if(userUtil.isOfficial(model.getContent().getContent().getUser())){
			decorationView.setVisibility(VISIBLE);
			decorationView.setImageResource(R.drawable.ic_cert_official);
		}else if(userUtil.isSpecial(model.getContent().getContent().getUser())){
		    decorationView.setVisibility(VISIBLE);
			decorationView.setImageResource(R.drawable.ic_cert_super);
		}else {
			decorationView.setVisibility(INVISIBLE);
		}
	}
	
	void questionClick(){
		QaQuestionActivity_.intent(getContext()).qid(model.getContent().getQid()).start();
	}
	
	/**
	 * The user opened here comes from getQuser().getUser(), not from the answer content's author
	 * that bindView names.
	 */
	void avatarClick(){
		QaFameHomeActivity_.intent(getContext()).userId(model.getContent().getQuser().getUser().getId()).start();
	}
}
