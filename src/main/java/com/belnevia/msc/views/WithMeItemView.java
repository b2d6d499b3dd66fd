/*
 * Displays one feed item in a list row. bindView fills the time, HTML body, quoted parent text,
 * reply label and author header from a TFeed, and keeps the feed for the click handlers. The three
 * click methods read that stored feed later, so bindView must run before any click is handled.
 * containerClick and headClick open the content URL through launchHandler, or open a reply
 * composer for comment and answer items. iv_head opens the author's profile, and the views and
 * helpers are supplied by the WithMeItemView_ subclass, which also wires the clicks.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.activities.PostTwitterActivity;
import com.belnevia.msc.activities.PostTwitterActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.utils.DrawableUtil;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.widget.R;
import com.belnevia.widget.emoji.EmojiConversionUtil;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.views.CircleImageView;

import org.apache.commons.lang3.StringUtils;

public class WithMeItemView extends LinearLayout {
    /**
     * These helper fields are not set here; the subclass's init_ assigns them in the constructor,
     * before any bind.
     */
    DisplayOption displayOption;
    LauncherHandler launchHandler;
    LauncherHandler launcherHandler;
    UserUtil userUtil;

    CircleImageView iv_head;
    TextView tv_title_level;
    HtmlTextView tv_body;
    TextView tv_time;
    TextView tv_parent_body;
    TextView replyTextView;
    TextView tv_name;
    TextView tv_school;
    ImageView decorationView;
    /**
     * Filled by the Guice injectMembers call in the constructor; it is only read in the comment
     * branch of headClick.
     */
    @Inject
    protected AppTrackService appTrackService;

    private TFeed feed;

    public WithMeItemView(Context context) {
        super(context);
        MscGuice.getInjector().injectMembers(this);
    }

    public void bindView(TFeed feed) {
        this.feed = feed;
        // A null date shows the "just now" string resource; otherwise the long value is formatted
        // by TimeUtility.getListTime.
        if (feed.getContent().getDate() != null) {
            tv_time.setText(TimeUtility.getListTime(feed.getContent().getDate().longValue()));
        } else {
            tv_time.setText(R.string.justnow);
        }
        tv_body.setHtml(feed.getContent().getBody());

        // The parent text row shows only when a related item exists with a non-empty body. A null
        // relateTo, a null body or "" hides it with GONE, so it takes no space.
        if (null != feed.getRelateTo() && null != feed.getRelateTo().getBody() && !feed.getRelateTo().getBody().isEmpty()) {
            // Emoji images are sized from the parent view's current text size, cast to int, so
            // they match the surrounding text height.
            tv_parent_body.setText(EmojiConversionUtil.getInstace(getContext())
                    .getExpressionString(feed.getRelateTo().getBody(), (int) tv_parent_body.getTextSize()));
            tv_parent_body.setVisibility(VISIBLE);
        } else {
            tv_parent_body.setVisibility(GONE);
        }
        // The reply label is shown for every non-null biz except QA; both a null biz and QA hide
        // it.
        if (feed.getContent().getBiz() != null) {
            if (feed.getContent().getBiz() == TBiz.QA) {
                replyTextView.setVisibility(GONE);
            } else {
                replyTextView.setVisibility(VISIBLE);
            }
        } else {
            replyTextView.setVisibility(GONE);
        }

        // With no user, the avatar, name, school, title and badge are cleared.
        if (feed.getContent().getUser() != null) {
            ImageLoader.getInstance().displayImage(feed.getContent().getUser().getAvatarUrl(), iv_head, displayOption.mUserIconDisplayImageOptions);
            tv_name.setText(feed.getContent().getUser().getName());
            tv_school.setText(feed.getContent().getUser().getOrgan());
            // The title badge appears only for a non-empty title. The same color string is parsed
            // for the text color and passed to DrawableUtil to build the badge background.
            if (!StringUtils.isEmpty(feed.getContent().getUser().getTitle())) {
                tv_title_level.setVisibility(VISIBLE);
                tv_title_level.setTextColor(Color.parseColor(feed.getContent().getUser().getTitleColor()));
                tv_title_level.setText(feed.getContent().getUser().getTitle());
                DrawableUtil.setBackground(tv_title_level, DrawableUtil.createLevelTitle(feed.getContent().getUser().getTitleColor()));
            } else {
                tv_title_level.setVisibility(GONE);
            }
            bindCert();
        } else {
            // The avatar is reset by loading a null URI with the same options. The badge is made
            // INVISIBLE, as bindCert does for users without a certificate.
            ImageLoader.getInstance().displayImage(null, iv_head, displayOption.mUserIconDisplayImageOptions);
            tv_name.setText("");
            tv_school.setText("");
            tv_title_level.setVisibility(GONE);
            decorationView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Picks at most one badge, testing isSuper, isOfficial and isSpecial in that order. The first
     * match wins, so a user matching several checks gets only the first badge.
     */
    private void bindCert() {
        TUser user = feed.getContent().getUser();
        if (userUtil.isSuper(user)) {
            decorationView.setVisibility(VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_student);
        } else if (userUtil.isOfficial(user)) {
            decorationView.setVisibility(VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_official);
        } else if (userUtil.isSpecial(user)) {
            decorationView.setVisibility(VISIBLE);
            decorationView.setImageResource(R.drawable.ic_cert_super);
        } else {
            // INVISIBLE rather than GONE keeps the badge's space, so the header layout does not
            // shift between rows.
            decorationView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing when the content URL is null; otherwise the launcher opens it.
     */
    void containerClick() {
        if (feed.getContent().getUrl() != null) {
            launchHandler.start(getContext(), feed.getContent().getUrl());
        }
    }

    /**
     * Runs on the content view's click. Comment and answer items open the reply composer for
     * result with request code 0, targeted by the content id and the matching TBiz. Its hint uses
     * the author name, or "" when there is no user. Any other biz, or a null biz, falls back to
     * launching the content URL.
     */
    void headClick() {
        if (feed.getContent().getBiz() != null) {
            if (feed.getContent().getBiz() == TBiz.COMMENT) {
                // Only the comment-reply path is tracked.
                appTrackService.track("回复、@和赞", "回复评论");
                PostTwitterActivity_.intent(getContext()).operationType(PostTwitterActivity.OperationType.REPLY)
                        .bizId(feed.getContent().getId()).tBiz(TBiz.COMMENT)
                        .hintString(getResources().getString(R.string.reply_to_user_hint, feed.getContent().getUser() != null ? feed.getContent().getUser().getName() : ""))
                        .startForResult(0);
            } else if (feed.getContent().getBiz() == TBiz.ANSWER) {
                PostTwitterActivity_.intent(getContext()).bizId(feed.getContent().getId())
                        .operationType(PostTwitterActivity.OperationType.REPLY).tBiz(TBiz.ANSWER)
                        .hintString(getResources().getString(R.string.reply_to_user_hint, feed.getContent().getUser() != null ? feed.getContent().getUser().getName() : ""))
                        .startForResult(0);
            } else {
                launchHandler.start(getContext(), feed.getContent().getUrl());
            }
        } else {
            launchHandler.start(getContext(), feed.getContent().getUrl());
        }
    }

    /**
     * Only getContent() is checked, so the user passed to the profile screen may be null.
     */
    void iv_head() {
        if (feed.getContent() != null) {
            FriendCenterActivity_.intent(getContext()).user(feed.getContent().getUser()).start();
        }
    }
}
