/*
 * Shows one answer in a question's detail list: the author's name, a description line, the answer
 * body, the like count, a certification badge and the avatar. Fields and helpers are filled by the
 * QaQuestionDetailAnswerItemView_ subclass before bindView runs. bindView fills the text fields,
 * then bindCert and bindAvatar style the author. Tapping the answer tracks the tap and opens the
 * full answer, and tapping the avatar opens the author's page.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.qa.activities.QaAnswerActivity_;
import com.belnevia.msc.qa.activities.QaFameHomeActivity_;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

/**
 * The model content is a TAnswer; its inner content holds the user, body and stats used below.
 */
public class QaQuestionDetailAnswerItemView  extends BaseItemModel<TAnswer> {
    TextView statsView;

    TextView bodyView;

    ImageView decorationView;

    TextView nameView;

    TextView describeView;

    CircleImageView avatarView;

    UserUtil userUtil;

    DisplayOption displayOption;

    public QaQuestionDetailAnswerItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TAnswer answerAnswer = model.getContent();
        // The name is read directly from the answer's user; bindAvatar, unlike this line, also
        // handles a null user.
        nameView.setText(answerAnswer.getContent().getUser().getName());
        // The description prefers the title from getQuser; only when that is null does it fall
        // back to the user's organ text.
        if (answerAnswer.getQuser() == null) {
            describeView.setText(answerAnswer.getContent().getUser().getOrgan());
        } else {
            describeView.setText(answerAnswer.getQuser().getTitle());
        }
        bodyView.setText(answerAnswer.getContent().getBody());
        // The like count is shown as a plain decimal string, for example 12 becomes "12".
        int likeCount = answerAnswer.getContent().getStat().getLikeCount();
        statsView.setText(String.valueOf(likeCount));
        // The badge is bound before the avatar, and each method sets its own view in every branch,
        // so neither depends on the other's result.
        bindCert();
        bindAvatar();
    }

    private void bindAvatar() {
        TAnswer answer = model.getContent();
        TUser user = answer.getContent().getUser();
        // An anonymous answer shows the anonymous picture even when its user is enabled. A null or
        // non-ENABLED user gets the default picture, and only the remaining case loads the avatar
        // URL through ImageLoader.
        if (answer.isAnonymous()) {
            avatarView.setImageResource(R.drawable.ic_avatar_anonymous);
        } else if (user == null || user.getStatus() != TStatus.ENABLED) {
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        } else {
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView, displayOption.mQaAvatarOptions);
        }

    }

    /**
     * Records a tap in the question-detail screen with this answer's id, then opens the answer
     * page for the same id.
     */
    void itemClick() {
        //分析
        appTrackService.track("问题详情", "回答", TBiz.QUESTION, model.getContent().getId());

        QaAnswerActivity_.intent(getContext()).answerId(model.getContent().getId()).start();
    }

    /**
     * Anonymous answers and answers without a user do nothing. Super users open the fame home;
     * others open the friend center.
     */
    void avatarClick() {
        if (!model.getContent().isAnonymous() && model.getContent().getContent().getUser() != null) {
            if (userUtil.isSuper(model.getContent().getContent().getUser())) {
                QaFameHomeActivity_.intent(getContext()).userId(model.getContent().getContent().getUser().getId()).start();
            } else {
                FriendCenterActivity_.intent(getContext()).userId(model.getContent().getContent().getUser().getId()).start();
            }
        }
    }

    /**
     * Unlike the list row, there is no null-answer check because the model itself is the answer.
     * The first matching role wins, and no match hides the badge.
     */
    private void bindCert() {
        if (userUtil.isSuper(model.getContent().getContent().getUser())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_student);
        } else if (userUtil.isOfficial(model.getContent().getContent().getUser())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_official);
        } else if (userUtil.isSpecial(model.getContent().getContent().getUser())) {
            decorationView.setVisibility(View.VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_super);
        } else {
            decorationView.setVisibility(View.INVISIBLE);
        }
    }
}
