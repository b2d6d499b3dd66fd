/*
 * Shows the header of a question's detail page: the title, a rich body rendered by a
 * TweetWebViewItemView, the tag line, and the asker's badge and avatar. bindView fills the title
 * and body, then delegates to bindTags, bindCert and bindAvatar, all reading the question's inner
 * content. The click methods open the first tag's category list or the asker's profile, and record
 * tracking where they do. Fields such as the views, displayOption and userUtil must be assigned
 * before bindView runs.
 */
package com.belnevia.msc.qa.views;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.customitemview.TweetWebViewItemView;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.qa.activities.QaCategoryQuestionsActivity_;
import com.belnevia.msc.qa.activities.QaFameHomeActivity_;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.views.CircleImageView;

import java.util.List;

/**
 * Model content is a TQuestion whose inner content holds the title, body and asking user.
 */
public class QaQuestionDetailHeaderView extends BaseItemModel<TQuestion> {

    TextView questionView;

    TextView tagsView;

    CircleImageView avatarView;

    /**
     * Renders the question body; it receives a model built from the body rather than plain text.
     */
    TweetWebViewItemView htmlBody;

    DisplayOption displayOption;

    ImageView decorationView;

    UserUtil userUtil;

    public QaQuestionDetailHeaderView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TQuestion question = model.getContent();
        questionView.setText(question.getContent().getTitle());
        // ItemEntityCreator.create wraps the body string into the item model that setModel
        // expects.
        htmlBody.setModel(ItemEntityCreator.create(question.getContent().getBody()));
        bindTags(question.getTags());
        bindCert();
        bindAvatar();
    }

    private void bindAvatar() {
        TQuestion question = model.getContent();
        TUser user = question.getContent().getUser();
        // Anonymity is checked on the question, so an anonymous asker never has their picture
        // loaded, even when enabled.
        if (question.isAnonymous()) {
            avatarView.setImageResource(R.drawable.ic_avatar_anonymous);
        } else if (user == null || user.getStatus() != TStatus.ENABLED) {
            avatarView.setImageResource(R.drawable.ic_avatar_default);
        } else {
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView, displayOption.mQaAvatarOptions);
        }
    }

    /**
     * Badge for the asker. Roles are tested in a fixed order and the first match wins; no match
     * hides the view.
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

    /**
     * Unlike the list row, an empty or null list clears the text but leaves visibility alone.
     * Non-empty lists are joined with single spaces, for example "a", "b" gives "a b".
     */
    private void bindTags(List<TNPair> tags) {
        if (tags == null || tags.isEmpty()) {
            tagsView.setText("");
        } else {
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
     * A null or empty list does nothing. The first tag's key is tracked
     * and then narrowed with intValue to open its category list.
     */
    void categoryClick() {
        if (model.getContent().getTags() != null && !model.getContent().getTags().isEmpty()) {
            TNPair tagPair = model.getContent().getTags().get(0);
            // The event is logged with no business type and the tag key as its id before the
            // category screen opens.
            appTrackService.track("问题详情", "标签", null, tagPair.getKey());

            QaCategoryQuestionsActivity_.intent(getContext()).tagId(tagPair.getKey().intValue()).start();
        }
    }

    /**
     * Does nothing when the user or its id is null. Super users open the fame home;
     * others open the friend center.
     */
    void avatarClick() {
        if (model.getContent().getContent().getUser() != null && model.getContent().getContent().getUser().getId() != null) {
            if (userUtil.isSuper(model.getContent().getContent().getUser())) {
                QaFameHomeActivity_.intent(getContext()).userId(model.getContent().getContent().getUser().getId()).start();
            } else {
                FriendCenterActivity_.intent(getContext()).userId(model.getContent().getContent().getUser().getId()).start();
            }
        }
    }
}
