/*
 * Displays one TComment in a comment list: author avatar, name, organisation, an optional coloured
 * title badge, a certification mark, time, like count, floor number, HTML body and thumbnail
 * images. The HTML body is parsed off the main thread once per item and cached in the item's extra
 * data, so later rebinds reuse it without parsing again. Clicks open the author's profile, toggle
 * a like through TInterestService with an animation, start a reply screen, or open a gallery at
 * the tapped picture. A long press posts the item on the default EventBus. Guice injects
 * interestService in the constructor, while the bean and view fields are supplied by the
 * underscore subclass.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.FriendCenterActivity_;
import com.belnevia.msc.activities.PostTwitterActivity;
import com.belnevia.msc.activities.PostTwitterActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.qa.activities.QaFameHomeActivity_;
import com.belnevia.msc.utils.DrawableUtil;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.msc.views.PictureView;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.TimeUtility;
import com.belnevia.widget.views.LikeAnimView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@EViewGroup(R.layout.item_tweet_comment_child)
public class TweetCommentView extends BaseItemModel<TComment> implements
		PictureView.onItemClickListener {
	/**
	 * Filled by MscGuice's injector in the constructor, not by the bean injection used for the
	 * fields below.
	 */
	@Inject
	TInterestService.AsyncIface interestService;

	@ViewById
	HtmlTextView commentContent;
	@ViewById
	TextView comment_floor;
	@ViewById
	Button tweetGood;
	@ViewById
	PictureView commentPicutreImage;
	@ViewById
	TextView commentTitleLevel;
	@ViewById
	LikeAnimView goodAnimView;
	@ViewById
	TextView commentTitle;
	@ViewById
	TextView commentSubTitle;
	@ViewById
	Button tweetReply;
	@ViewById
	TextView commentSubmitTime;
	@ViewById
	ImageView iv_decoration;
	
	@ViewById
	ImageView commentIcon;

	@Bean
	UserUtil userUtil;

	@Bean
	Visitor vistor;

	@Bean
	DisplayOption displayOption;

	@Bean
	LauncherHandler launcherHandler;

	/**
	 * ImageLoader singleton, used to load avatars with the user-icon display options.
	 */
	private ImageLoader imageLoader;

	public TweetCommentView(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
		// Injection runs after super, so interestService is set before any click can reach
		// tweetGood.
		MscGuice.getInjector().injectMembers(this);
	}

	@AfterViews
	void initViews() {
		// Runs once the views exist and routes picture taps to onItemClickListenerChanged.
		commentPicutreImage.setOnItemClickListener(this);
	}

	@Override
	public void bindView() {
		if (model.getContent() != null) {
			// Clears any drawable the like animation left from the previously bound item.
			goodAnimView.setImageDrawable(null);
			TContent tContent = model.getContent().getContent();

			// When the user is null, the avatar, name, organisation and title views are not
			// updated.
			if (tContent.getUser() != null) {
				imageLoader.displayImage(tContent.getUser().getAvatarUrl(),
						commentIcon, displayOption.mUserIconDisplayImageOptions);
				commentTitle.setText(tContent.getUser().getName());
				commentSubTitle.setText(tContent.getUser().getOrgan());
				if (!StringUtils.isEmpty(tContent.getUser().getTitle())) {
					commentTitleLevel.setVisibility(View.VISIBLE);
					commentTitleLevel.setText(tContent.getUser().getTitle());
					// The title colour string goes through Color.parseColor, which accepts forms
					// such as "#RRGGBB"; the same string builds the badge background.
					commentTitleLevel.setTextColor(Color.parseColor(tContent
							.getUser().getTitleColor()));
					DrawableUtil
							.setBackground(commentTitleLevel, DrawableUtil
									.createLevelTitle(tContent.getUser()
											.getTitleColor()));
				} else {
					commentTitleLevel.setVisibility(View.GONE);
				}
			}

			// A null date becomes 0 before it is formatted.
			commentSubmitTime.setText(TimeUtility.getListTime(NumUtils
					.defaultLong(tContent.getDate(), 0L)));

			TContentStat stat = tContent.getStat();
			// Without stats the count shows "0" and the button is not selected.
			if (stat == null) {
				tweetGood.setSelected(false);
				tweetGood.setText("0");
			} else {
				tweetGood.setSelected(stat.isLike());
				tweetGood.setText(String.valueOf(stat.getLikeCount()));
			}

			// Extra data holds the body parsed during an earlier bind; when it is absent, parsing
			// starts in the background and uiThread sets the text later.
			Object obj = model.getExtraData();
			if (obj != null) {
				commentContent.setText((CharSequence) obj);
			} else {
				background(model, tContent.getBody());
			}

			// Thumbnail URLs and names are collected in the same order, so index i in both lists
			// describes the same file; a null file list leaves both empty.
			ArrayList<String> thumbArray = new ArrayList<String>();
			List<TFile> image = tContent.getFiles();
			ArrayList<String> nameList = new ArrayList<String>();
			if (image != null) {
				for (TFile oneImage : image) {

					thumbArray.add(oneImage.getThumbUrl());
					nameList.add(oneImage.getName());
				}
			}

			// Floor numbers appear only when isCheck is set; floor 0 stays hidden, and floor 3,
			// for example, shows as "3L".
			if (model.isCheck()) {
				if (model.getContent().getFloor() == 0) {
					comment_floor.setVisibility(View.INVISIBLE);
				} else {
					comment_floor.setVisibility(View.VISIBLE);
					comment_floor.setText(model.getContent().getFloor() + "L");
				}
			}else{
				comment_floor.setVisibility(View.INVISIBLE);
			}

			commentPicutreImage.setNameSource(nameList);
			commentPicutreImage.setDataSource(thumbArray, false);

			bindCert();
		}
	}

	/**
	 * Shows at most one certification mark; isSuper is checked before isOfficial and isSpecial, so
	 * a user who matches several gets the first mark in that order.
	 */
	private void bindCert() {
		
		if (userUtil.isSuper(model.getContent().getContent().getUser())) {
			iv_decoration.setVisibility(View.VISIBLE);
			iv_decoration.setImageResource(R.drawable.cert_star_affair);
		} else if (userUtil.isOfficial(model.getContent().getContent().getUser())) {
			iv_decoration.setVisibility(View.VISIBLE);
			iv_decoration.setImageResource(R.drawable.cert_star);
		} else if (userUtil.isSpecial(model.getContent().getContent().getUser())) {
			iv_decoration.setVisibility(View.VISIBLE);
			iv_decoration.setImageResource(R.drawable.cert_pentagram);

		}else {
			iv_decoration.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs on a worker thread and hands the parsed text of item to uiThread.
	 */
	@Background
	void background(SimpleItemEntity<TComment> item, String html) {
		CharSequence result = commentContent
				.getHtml(html);
		// The item is passed along rather than read back from model, because the row may have been
		// rebound to another item while parsing ran.
		uiThread(item, result);
	}

	/**
	 * Runs on the main thread because it touches the view. The text is cached in the item it was
	 * parsed for, and shown only while the row still shows that item.
	 */
	@UiThread
	void uiThread(SimpleItemEntity<TComment> item, CharSequence result) {
		item.setExtraData(result);
		if (item == model) {
			commentContent.setText(result);
		}
	}

	@LongClick
	void commentCntainer() {
		// Posts the SimpleItemEntity itself as the event object and does nothing else.
		EventBus.getDefault().post(model);
	}
	
	@Click
	void commentIcon() {
		final TContent tContent = model.getContent().getContent();
		// The "is_qa" attribute chooses the profile target: in that case a super user opens
		// QaFameHomeActivity and others open FriendCenterActivity by user id; otherwise
		// FriendCenterActivity receives the whole user object.
		Boolean isQa = model.getAttr("is_qa", Boolean.class);
		if (isQa != null && isQa) {
			if (userUtil.isSuper(model.getContent().getContent().getUser())) {
				QaFameHomeActivity_
						.intent(getContext())
						.userId(model.getContent().getContent().getUser().getId()).start();
			} else {
				FriendCenterActivity_
						.intent(getContext())
						.userId(model.getContent().getContent().getUser().getId()).start();
			}
		} else {
			FriendCenterActivity_
					.intent(getContext()).user(tContent.getUser()).start();
		}
	}

	@Click
	void tweetGood() {
		// When checkVisitor returns true, the handler stops and no like request is sent.
		if (vistor.checkVisitor(getContext()))
			return;
		final TContent content = model.getContent().getContent();

		// The animation plays at once from the current button state, before the server responds.
		if (tweetGood.isSelected()) {
			goodAnimView.actionUnLike();
		} else {
			goodAnimView.actionLike();
		}

		interestService.toggleLike(TBiz.COMMENT, content.getId(),
				new Callback<Integer>() {

					@Override
					public void onComplete(Integer result) {
						// The button still holds the old state here, so !isSelected is the new
						// like state and result is the new count; e.g. unselected with result 5
						// stores like=true and count 5, then selects the button and shows "5".
						if (content.getStat() != null) {
							content.getStat().setLike(!tweetGood.isSelected());
							content.getStat().setLikeCount(result);
						}
						tweetGood.setSelected(!tweetGood.isSelected());
						tweetGood.setText(String.valueOf(result));
					}
					
					@Override
					public void onError(AppException ex) {
						super.onError(ex);
					}
				});
	}

	@Click
	void tweetReply() {
		// Same visitor check as tweetGood; when it returns true, no reply screen opens.
		if (vistor.checkVisitor(getContext()))
			return;
		final TContent content = model.getContent().getContent();
		Log.v("ddd", "content.getUser():" + content.getUser());
		// Opens the reply editor for this comment with request code 0; the hint falls back to an
		// empty name when the author is null.
		PostTwitterActivity_
				.intent(getContext())
				.operationType(PostTwitterActivity.OperationType.REPLY)
				.bizId(content.getId())
				.tBiz(TBiz.COMMENT)
				.hintString(
						getResources().getString(R.string.reply_to_hint,
								content.getUser() != null ? content.getUser().getName() : ""))
				.startForResult(0);
	}

	@Override
	public void onItemClickListenerChanged(int index) {
		// The gallery gets full-size URLs from getUrl, while the grid shows thumbnails; index is
		// the tapped position in the same file order used in bindView.
		final TContent content = model.getContent().getContent();

		ArrayList<String> pictures = new ArrayList<String>();
		List<TFile> image = content.getFiles();
		ArrayList<String> nameList = new ArrayList<String>();
		for (TFile oneImage : image) {
			pictures.add(oneImage.getUrl());
			nameList.add(oneImage.getName());
		}

		GalleryActivity_.intent(getContext()).index(index).imageUris(pictures)
				.imageNames(nameList).start();
	}
}
