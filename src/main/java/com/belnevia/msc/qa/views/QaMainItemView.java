/*
 * Shows one question row in the Q&A list: the title, the tags, and the question's answer with its
 * like count, time, author avatar and certification badge. The view fields, displayOption and
 * userUtil are filled in by the QaMainItemView_ subclass before bindView runs. bindView writes the
 * answer or placeholder state first and then calls bindCert and bindAvatar, which can overwrite
 * the badge and avatar it just set. The click methods read the same model. They log a tracking
 * event when the row's "Msc" attribute names a known list, and they open the question, the answer
 * or the author page.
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
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.qa.activities.QaAnswerActivity_;
import com.belnevia.msc.qa.activities.QaFameHomeActivity_;
import com.belnevia.msc.qa.activities.QaQuestionActivity_;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.views.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Holds a TQuestion model. The package-private view fields are assigned by the subclass's
 * onViewChanged, so they are only usable after inflation.
 */
public class QaMainItemView extends BaseItemModel<TQuestion> {
    TextView questionTextView;

    TextView answerTextView;

    TextView timeView;

    TextView tagsView;

    CircleImageView avatarView;

    ImageView decorationView;

    TextView statsNumView;

    DisplayOption displayOption;
    UserUtil userUtil;

    //分析
    private String trackString;

    public QaMainItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // The list label is read from the model's "Msc" attribute and defaults to "" when absent.
        // The equals checks in the click methods then never see null, and an empty label skips
        // tracking.
        trackString = StringUtils.defaultString(model.getAttr("Msc", String.class), "");
        TQuestion question = model.getContent();
        questionTextView.setText(question.getContent().getTitle());
        bindTags(question.getTags());
        // An answer is shown only when it exists and its status is ENABLED. An answer that exists
        // but is disabled falls into the placeholder branch, just like a missing one.
        if (question.getAnswer() != null && question.getAnswer().getContent().getStatus() == TStatus.ENABLED) {
            int likeCount = question.getAnswer().getContent().getStat().getLikeCount();
            statsNumView.setText(String.valueOf(likeCount));
            // One minimum line for real answer text, against three for the placeholder, so the
            // placeholder row keeps a fixed height.
            answerTextView.setMinLines(1);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(TimeUtility.getListTime(question.getAnswer().getContent().getDate()));
            answerTextView.setText(question.getAnswer().getContent().getBody());
        } else {
            statsNumView.setText(String.valueOf(0));
            timeView.setVisibility(View.INVISIBLE);
            answerTextView.setMinLines(3);
            answerTextView.setText("暂无回答");
            // This default is provisional: bindAvatar runs afterwards and replaces it. For
            // example, with no answer it shows ic_avatar_qa_default, and a disabled answer goes
            // through the anonymous or user checks.
            avatarView.setImageResource(R.drawable.ic_avatar_default);
            decorationView.setVisibility(View.INVISIBLE);
        }
        // Order matters. Both calls run after the branch above, so for a disabled answer bindCert
        // can make decorationView visible again based on its user.
        bindCert();
        bindAvatar();
    }

    private void bindAvatar() {

        TAnswer answer = model.getContent().getAnswer();
        // No answer at all gets the Q&A default picture, distinct from the generic default used
        // for unusable users.
        if (answer == null) {
            avatarView.setImageResource(R.drawable.ic_avatar_qa_default);
        } else {

            TUser user = answer.getContent().getUser();
            // Anonymity is checked before the user, so an anonymous answer never loads the
            // author's picture, even for an enabled user.
            if (answer.isAnonymous()) {
                avatarView.setImageResource(R.drawable.ic_avatar_anonymous);
            } else if (user == null || user.getStatus() != TStatus.ENABLED) {
                avatarView.setImageResource(R.drawable.ic_avatar_default);
            } else {
                ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView, displayOption.mQaAvatarOptions);
            }
        }
    }

    private void bindCert() {
        // With no answer the badge is left as bindView's else branch set it (invisible).
        if (model.getContent().getAnswer() != null) {
            TUser user = model.getContent().getAnswer().getContent().getUser();
            // The checks run in order and the first match wins. A user for whom isSuper and
            // isOfficial are both true gets only the ic_cert_student badge.
            if (userUtil.isSuper(user)) {
                decorationView.setVisibility(View.VISIBLE);
                decorationView.setImageResource(R.drawable.ic_cert_student);
            } else if (userUtil.isOfficial(user)) {
                decorationView.setVisibility(View.VISIBLE);
                decorationView.setImageResource(R.drawable.ic_cert_official);
            } else if (userUtil.isSpecial(user)) {
                decorationView.setVisibility(View.VISIBLE);
                decorationView.setImageResource(R.drawable.ic_cert_super);
            } else {
                decorationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Joins the tag values with single spaces, and the flag marks that something has already been
     * written. For example, values "a", "b", "c" give "a" then "a b" then "a b c". A null or empty
     * list hides the view but keeps its space.
     */
    private void bindTags(List<TNPair> tags) {
        if (tags == null || tags.isEmpty()) {
            tagsView.setVisibility(View.INVISIBLE);
        } else {
            tagsView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            boolean blShouldAdd = false;
            for (TNPair pair : tags) {
                if (blShouldAdd) {
                    builder.append(" ").append(pair.getValue());
                    blShouldAdd = true;
                } else {
                    builder.append(pair.getValue());
                    blShouldAdd = true;
                }
            }
            tagsView.setText(builder.toString());
        }
    }

    /**
     * Tracking fires only for the two known list labels; the question page opens in every case,
     * keyed by the question id.
     */
    void questionClick() {
        //分析
        if (!StringUtils.isEmpty(trackString)) {
            if (trackString.equals("最新")) {
                appTrackService.track("问答", "最新列表问题", TBiz.QUESTION, model.getContent().getId());
            }
            if (trackString.equals("最热")) {
                appTrackService.track("问答", "最热列表问题", TBiz.QUESTION, model.getContent().getId());
            }
        }

        QaQuestionActivity_.intent(getContext()).qid(model.getContent().getId()).start();
    }

    /**
     * With an answer, this tracks it by answer id and opens the answer page. Without one, it opens
     * the question page with no tracking event.
     */
    void answerClick() {
        if (model.getContent().getAnswer() != null) {
            //分析
            if (!StringUtils.isEmpty(trackString)) {
                if (trackString.equals("最新")) {
                    appTrackService.track("问答", "最新列表回答", TBiz.ANSWER, model.getContent().getAnswer().getId());
                }
                if (trackString.equals("最热")) {
                    appTrackService.track("问答", "最热列表回答", TBiz.ANSWER, model.getContent().getAnswer().getId());
                }
            }

            QaAnswerActivity_.intent(getContext()).answerId(model.getContent().getAnswer().getId()).start();
        } else {
            QaQuestionActivity_.intent(getContext()).qid(model.getContent().getId()).start();
        }
    }

    /**
     * Posts the first tag to the default EventBus for whatever subscriber handles category
     * selection. bindTags leaves the tag view invisible for a null or empty list, which keeps it
     * from taking taps.
     */
    void categoryClick() {
        TNPair pair = model.getContent().getTags().get(0);
        EventBus.getDefault().post(pair);
    }

    /**
     * Does nothing when there is no answer, when the answer is anonymous, or when its user is
     * null. Super users open the fame home page, and everyone else opens the friend center, both
     * keyed by user id.
     */
    void avatarClick() {
        if (model.getContent().getAnswer() != null) {
            TUser user = model.getContent().getAnswer().getContent().getUser();
            if (!model.getContent().getAnswer().isAnonymous() && user != null) {
                if (userUtil.isSuper(user)) {
                    QaFameHomeActivity_.intent(getContext()).userId(user.getId()).start();
                } else {
                    FriendCenterActivity_.intent(getContext()).userId(user.getId()).start();
                }
            }
        }
    }

}
