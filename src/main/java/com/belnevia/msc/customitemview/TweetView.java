/*
 * Binds one feed item, a TContent held by the list model, to a row: author avatar, name,
 * organisation and level badge, title, body, like and comment counts, pictures, certificate icon,
 * time and tag. An HTML body goes to a nested web item view; any other body goes to an
 * HtmlTextView. Its parsed text comes from background and uiThread and is cached in the model's
 * extra data, so a rebound row skips parsing. TweetView_ assigns the view fields and click
 * listeners, so bindView may run only after that wiring. The click handlers open the author page,
 * toggle likes through the interest service, open replies, the item URL or the gallery, and send
 * tracking events when the row came from the board info screen.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.BoardInfoActivity;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.activities.FriendsDynamicActivity;
import com.belnevia.msc.activities.PostTwitterActivity;
import com.belnevia.msc.activities.PostTwitterActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.utils.DrawableUtil;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.msc.views.PictureView;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.views.LikeAnimView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TweetView extends BaseItemModel<TContent> implements PictureView.onItemClickListener {
    ViewGroup tweetOperationContainer, tweetCntainer;
    TextView tweetSubmitTime, tweetContentTitle, tweetTitle, tweetUp, tweetNew, weetSubTitle;
    HtmlTextView tweetContent;
    Button tweetReply, tweetGood;
    PictureView tweetPicutreImage;
    LikeAnimView goodAnimView;
    ImageView tweetIcon, iv_decoration;
    TextView tweetLevelTitle;

    TweetWebViewItemView webView;

    DisplayOption displayOption;

    /**
     * Set by the Guice injection in the constructor; the other collaborators below are assigned by
     * TweetView_.init_.
     */
    @Inject
    TInterestService.AsyncIface interestService;

    LauncherHandler launcherHandler;

    DefaultPrefs_ defaultPrefs;

    Visitor vistor;

    UserUtil userUtil;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    public TweetView(Context context) {
        super(context);
        // Injection runs before any click can reach toggleLike, so interestService is ready for
        // tweetGoodContainer.
        MscGuice.getInjector().injectMembers(this);
    }

    void initViews() {
        // A tapped picture comes back to onItemClickListenerChanged with its index.
        tweetPicutreImage.setOnItemClickListener(this);
    }


    @Override
    public void bindView() {
        // Clears any drawable left by a like animation, which a recycled row would otherwise still
        // show from its previous item.
        goodAnimView.setImageDrawable(null);
        TContent content = model.getContent();

        // Without an author, the avatar, name and organisation are reset and the badge is hidden,
        // so a recycled row keeps nothing from its previous item.
        if (content.getUser() != null) {
            imageLoader.displayImage(content.getUser().getAvatarUrl(), tweetIcon, displayOption.mUserIconDisplayImageOptions);
            tweetTitle.setText(content.getUser().getName());
            weetSubTitle.setText(content.getUser().getOrgan());
            if (!StringUtils.isEmpty(content.getUser().getTitle())) {
                tweetLevelTitle.setVisibility(View.VISIBLE);
                tweetLevelTitle.setText(content.getUser().getTitle());
                // The title colour must be a string Color.parseColor accepts, such as "#RRGGBB";
                // the same string also builds the badge background.
                tweetLevelTitle.setTextColor(Color.parseColor(content.getUser().getTitleColor()));
                DrawableUtil.setBackground(tweetLevelTitle, DrawableUtil.createLevelTitle(content.getUser().getTitleColor()));
            } else {
                tweetLevelTitle.setVisibility(View.GONE);
            }
        } else {
            // With an empty URI the image loader shows the empty-URI image from the display
            // options in place of the previous avatar.
            imageLoader.displayImage("", tweetIcon, displayOption.mUserIconDisplayImageOptions);
            tweetTitle.setText("");
            weetSubTitle.setText("");
            tweetLevelTitle.setVisibility(View.GONE);
        }

        // getDate() must be non-null, since longValue() unboxes it.
        tweetSubmitTime.setText(TimeUtility.getListTime(content.getDate().longValue()));
        final String contentTitle = content.getTitle();
        if (TextUtils.isEmpty(contentTitle)) {
            tweetContentTitle.setVisibility(View.GONE);
        } else {
            tweetContentTitle.setVisibility(View.VISIBLE);
            tweetContentTitle.setText(contentTitle);
        }

        // The web item view gets a fresh model built from the body on each bind and renders it
        // itself.
        if (model.getContent().isHtml()) {
            webView.setVisibility(View.VISIBLE);
            tweetContent.setVisibility(View.GONE);
            SimpleItemEntity<String> simpleItemEntity = ItemEntityCreator.create(model.getContent().getBody());
            webView.setModel(simpleItemEntity);
            webView.bindView();

        } else {
            webView.setVisibility(View.GONE);
            tweetContent.setVisibility(View.VISIBLE);

            // Parsed text is cached in the model's extra data
            Object htmlText = model.getExtraData();
            if (htmlText != null) {
                tweetContent.setText((CharSequence) htmlText);
            } else {
                // On a cache miss the text view keeps its old text until parsing finishes; in
                // TweetView_ this call returns at once and the text arrives later through
                // uiThread.
                background(model, content.getBody());
            }
        }

        // Part-time job items hide the whole like and reply bar.
        if (content.getBiz() == TBiz.PARTTIME) {
            tweetOperationContainer.setVisibility(View.GONE);
        } else {
            tweetOperationContainer.setVisibility(View.VISIBLE);
        }

        TContentStat stat = content.getStat();

        // The selected state set here is what tweetGoodContainer later reads to choose between
        // like and unlike.
        if (stat == null) {
            tweetGood.setSelected(false);
            tweetReply.setText("0");
            tweetGood.setText("0");
        } else {
            tweetGood.setSelected(stat.isLike());
            tweetReply.setText(String.valueOf(stat.getCommentCount()));
            tweetGood.setText(String.valueOf(stat.getLikeCount()));
        }


        ArrayList<String> lists = new ArrayList<String>();
        ArrayList<String> nameList = new ArrayList<String>();
        List<TFile> files = content.getFiles();

        // Checked items make the container unclickable, hide the up marker and pass true to
        // setDataSource; with no files, both lists stay empty.
        if (model.isCheck()) {
            tweetUp.setVisibility(View.GONE);
            tweetCntainer.setClickable(false);
            tweetCntainer.setBackgroundResource(R.drawable.tweet_container_bg);
            ((FrameLayout.LayoutParams) tweetCntainer.getLayoutParams()).setMargins(0, 0, 0, 0);
            // A single picture is shown at full size, several as thumbnails
            if (files != null && files.size() != 1) {
                for (TFile file : files) {
                    lists.add(file.getThumbUrl());
                    nameList.add(file.getName());
                }

            } else if (files != null && files.size() == 1) {
                for (TFile file : files) {
                    lists.add(file.getUrl());
                    nameList.add(file.getName());
                }
            }
            tweetPicutreImage.setNameSource(nameList);
            tweetPicutreImage.setDataSource(lists, true);
        } else {
            // Here every file gives its thumbnail, even a lone one, and the one-argument
            // setDataSource is used.
            if (files != null) {
                for (TFile file : files) {
                    lists.add(file.getThumbUrl());
                    nameList.add(file.getName());
                }
            }
            tweetPicutreImage.setNameSource(nameList);
            tweetPicutreImage.setDataSource(lists);
        }

        // bindTag runs after the branch above, so its tweetUp visibility, driven by the layout,
        // replaces the GONE set for checked items.
        bindCert();
        bindTime();
        bindTag();
    }

    private void bindCert() {
        // Checks run in a fixed order and the first match wins, so a user matching several checks
        // gets only one icon.
        if (userUtil.isSuper(model.getContent().getUser())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_cert_student);
        } else if (userUtil.isOfficial(model.getContent().getUser())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_cert_official);
        } else if (userUtil.isSpecial(model.getContent().getUser())) {
            iv_decoration.setVisibility(View.VISIBLE);
            iv_decoration.setImageResource(R.drawable.ic_cert_super);
        } else {
            // INVISIBLE keeps the icon's space, so the title row does not shift between items.
            iv_decoration.setVisibility(View.INVISIBLE);
        }

    }

    private void bindTag() {
        // Layout 1 shows the up marker; any other layout hides it.
        if (model.getContent().getLayout() == 1){
            tweetUp.setVisibility(VISIBLE);
        }else{
            tweetUp.setVisibility(GONE);
        }

        // The attribute is null-checked before it is unboxed; the tag shows only when it is true
        // and the layout is 2 (new) or 3 (hot).
        if (model.getAttr("show_tag", Boolean.class) != null && model.getAttr("show_tag", Boolean.class)) {
            if (model.getContent().getLayout() == 2 || model.getContent().getLayout() == 3){
                tweetNew.setVisibility(View.VISIBLE);
                if (model.getContent().getLayout() == 2) {
                    tweetNew.setText(R.string.tweet_tag_new);
                } else {
                    tweetNew.setText(R.string.tweet_tag_hot);
                }
            }else {
                tweetNew.setVisibility(View.GONE);
            }

        } else {
            tweetNew.setVisibility(View.GONE);
        }
    }

    private void bindTime() {
        // When "show_time" is absent the visibility is left as it was, so a recycled row keeps its
        // previous state.
        if (model.getAttr("show_time", Boolean.class) != null) {
            if (model.getAttr("show_time", Boolean.class)) {
                tweetSubmitTime.setVisibility(View.VISIBLE);
            } else {
                tweetSubmitTime.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The body is parsed into styled text and handed to uiThread. In TweetView_ this runs on a
     * background executor and uiThread posts back to the main thread. The text is cached in the
     * item it was parsed for, and shown only while the row still shows that item.
     */
    void background(SimpleItemEntity<TContent> item, String html) {
        CharSequence htmlText = tweetContent.getHtml(html);
        uiThread(item, htmlText);
    }

    void uiThread(SimpleItemEntity<TContent> item, CharSequence htmlText) {
        item.setExtraData(htmlText);
        // This is an identity check, so a row rebound to another entity while parsing was in
        // progress skips the text but the cache is still filled.
        if (item == model) {
            tweetContent.setText(htmlText);
        }
    }

    void tweetIcon() {
        TContent content = model.getContent();
        // Without an author nothing opens and no tracking is sent.
        if (content.getUser() == null) {
            return;
        }
        FriendCenterActivity_.intent(getContext()).user(content.getUser()).start();

        // Tracking is sent only when the row's "come_from_view" attribute equals
        // BoardInfoActivity's class name.
        if (model.getAttrs() != null && TextUtils.equals(model.getAttr("come_from_view", String.class), BoardInfoActivity.class.getName())){
            appTrackService.track("板块详情", "用户详情", TBiz.USER, content.getUser().getId());
        }
    }

    void tweetGoodContainer() {
        // When checkVisitor returns true the tap ends before any animation or request.
        if (vistor.checkVisitor(getContext())) {
            return;
        }

        final TContent content = model.getContent();

        // The animation follows the current button state and plays before the server answers; the
        // button itself flips only in onComplete.
        if (tweetGood.isSelected()) {
            goodAnimView.actionUnLike();
        } else {
            goodAnimView.actionLike();
        }

        // The callback result is the new like count, stored in the stat and shown on the button.
        interestService.toggleLike(content.getBiz(), content.getId(), new Callback<Integer>() {
            @Override
            public void onComplete(Integer reuslt) {
                // The new like flag is read from the button before the button is toggled, so the
                // stat and the button end up with the same value. A missing stat is created first.
                if (content.getStat() == null) {
                    content.setStat(new TContentStat());
                    content.getStat().setCommentCount(0);
                }
                content.getStat().setLike(!tweetGood.isSelected());
                content.getStat().setLikeCount(reuslt);
                tweetGood.setSelected(!tweetGood.isSelected());
                tweetGood.setText(String.valueOf(reuslt));

                // Posts the updated content on the default EventBus for any subscriber to
                // TContent.
                EventBus.getDefault().post(content);
            }

            @Override
            public void onError(AppException exp) {
                // On error the button and the stat keep their old values.
                super.onError(exp);
            }
        });

        // Tracking is sent as soon as the request is started, not when it completes.
        if (model.getAttrs() != null && TextUtils.equals(model.getAttr("come_from_view", String.class), BoardInfoActivity.class.getName())){
            appTrackService.track("板块详情", "赞", TBiz.TWEET, content.getId());
        }
    }

    void tweetReplyContainer() {
        TContent content = model.getContent();

        // Checked items open the reply composer for result code 0, after the visitor check; other
        // items open the item URL with "/comment" appended.
        if (model.isCheck()) {
            if (vistor.checkVisitor(getContext())) {
                return;
            }
            PostTwitterActivity_.intent(getContext()).bizId(content.getId()).tBiz(TBiz.TWEET).operationType(PostTwitterActivity.OperationType.REPLY).startForResult(0);
        } else {
            launcherHandler.start(getContext(), content.getUrl() + "/comment");
        }

        if (model.getAttrs() != null && TextUtils.equals(model.getAttr("come_from_view", String.class), BoardInfoActivity.class.getName())){
            appTrackService.track("板块详情", "评论", TBiz.TWEET, content.getId());
        }
    }


    void tweetCntainer() {
        TContent content = model.getContent();
        launcherHandler.start(getContext(), content.getUrl());

        // The list entity itself is posted on the default EventBus after the item URL is started.
        EventBus.getDefault().post(model);

        // The friends-dynamic event uses the content title as its label.
        if (model.getAttrs() != null) {
            Log.d("Msc", "comeFromView:" + model.getAttr("come_from_view", String.class));

            if (TextUtils.equals(model.getAttr("come_from_view", String.class), BoardInfoActivity.class.getName())){
                appTrackService.track("板块详情", "新鲜事详情", TBiz.TWEET, content.getId());
            } else if (TextUtils.equals(model.getAttr("come_from_view", String.class), FriendsDynamicActivity.class.getName())){
                appTrackService.track("好友动态", content.getTitle(), TBiz.TWEET, content.getId());
            }
        }
    }


    @Override
    public void onItemClickListenerChanged(int position) {
        TContent content = model.getContent();

        // Activity and part-time items open their URL and ignore the tapped position.
        if (content.getBiz() == TBiz.ACTIVITY || content.getBiz() == TBiz.PARTTIME) {
            launcherHandler.start(getContext(), content.getUrl());
        } else {
            ArrayList<String> lists = new ArrayList<String>();
            ArrayList<String> nameList = new ArrayList<String>();
            List<TFile> files = content.getFiles();

            // The gallery gets full URLs in the same file order as the picture view, so position
            // selects the tapped picture.
            for (TFile file : files) {
                lists.add(file.getUrl());
                nameList.add(file.getName());
            }

            GalleryActivity_.intent(getContext()).index(position).imageNames(nameList).imageUris(lists).start();
        }
    }
}
