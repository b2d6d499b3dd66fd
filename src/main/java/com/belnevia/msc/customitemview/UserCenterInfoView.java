/*
 * Renders one user profile as a header item and handles its taps: follow or unfollow, chat, the
 * follower and fans lists, the level page, the avatar and the wall background. bindView copies the
 * model's TUser into the views. Each tap action reads the same model, and the follow and wall
 * actions also write back to it. The subclass UserCenterInfoView_ fills in the view fields and
 * helper objects and wires the tap methods, while Guice injects the services in the constructor.
 * While the view is attached to a window, a local broadcast receiver reacts to push messages and
 * wall-upload results. The showRecoverBtn flag is shared by bindView, the receiver and the wall
 * menu, and it decides which wall menu is offered.
 */
package com.belnevia.msc.customitemview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.ChatActivity_;
import com.belnevia.msc.activities.FriendListActivity;
import com.belnevia.msc.activities.FriendListActivity_;
import com.belnevia.msc.activities.ImageUploadActivity_;
import com.belnevia.msc.activities.UserProfileBrowseActivity_;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.beans.PushMsgBean;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.type.TUserStat;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserForm;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.service.UserCenterListDataService;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.utils.UserUtil;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.views.CircleImageView;

import java.util.ArrayList;

public class UserCenterInfoView extends BaseItemModel<TUserProfile>
{

	/**
	 * These view fields stay null until UserCenterInfoView_.onViewChanged looks them up in the
	 * inflated layout, so none of the methods below may run before inflation.
	 */
	CircleImageView iv_head;
	ImageView iv_decoration;
	TextView tv_level;
	TextView tv_level_title;
	ImageView iv_gender;
	LinearLayout btn_chat;
	LinearLayout layout_action_bar;
	ViewGroup infoContainer;
	LinearLayout btn_follow;
	TextView tv_school;
	ImageView fansTipImageView;

	ImageView iv_follow;

	ImageView bg_wall_image_view;

	ViewGroup contentContainer;

	View userContainer;
	TextView tv_signature;
	TextView tv_follow;
	TextView tv_fans;
	TextView tv_footprint;
	TextView tv_action_follow;

	/**
	 * Set by the injectMembers call in the constructor.
	 */
	@Inject
	Session session;
	@Inject
	TSessionService.AsyncIface tSessionService;

	@Inject
	TRelationService.AsyncIface relationService;
	@Inject
	TUserConfService.AsyncIface tUserConfService;

	/**
	 * This field and the helper fields after it are not injected: UserCenterInfoView_.init_
	 * assigns them.
	 */
	UserPrefs_ userPrefs;

	UserUtil userUtil;

	UserCenterListDataService userCenterListDataService;

	/**
	 * Shown when the user has no wall URL, and put back by recoverDefaultBg.
	 */
	private int defaultWallBg = R.drawable.profile_missing_background;
	/**
	 * True while a custom wall is in place: bindView derives it from the wall URL, the upload
	 * receiver sets it, and recoverDefaultBg clears it. imageBgClick uses it to choose between the
	 * plain menu and the menu with a recover entry.
	 */
	private boolean showRecoverBtn;

	Visitor visitor;

	int user_center_head_icon_board_width;

	public UserCenterInfoView(Context context)
	{
		super(context);
		// Injection runs here, so session and the services are set before the subclass's init_ and
		// before any bind or tap.
		MscGuice.getInjector().injectMembers(this);
	}

	void iv_head()
	{
		if(session.isMe(model.getContent().getUser().getId()))
		{
			ArrayList<String> imageUris = new ArrayList<String>();
			if(NumUtils.defaultLong(session.getUser().getAvatar(), 0L) == 0)
			{
				imageUris.add("drawable://" + R.drawable.def_user_icon);
			}
			else
			{
				imageUris.add(session.getUser().getLargeAvatarUrl());
			}
			GalleryActivity_.intent(getContext()).imageProperty(GalleryActivity.ImageProperty.SERVER)
					.imageUris(imageUris).index(0).start();
		}
		else
		{
			UserProfileBrowseActivity_.intent(getContext()).userId(model.getContent().getUser().getId())
					.start();
		}

	}

	/**
	 * With null content nothing changes, so the views keep whatever the last bind left. Only a
	 * user whose status is ENABLED gets the full fill. Any other status hides the info areas and
	 * clears the avatar with an empty URI. bindCert runs in both cases.
	 */
	@Override
	public void bindView()
	{
		if(model.getContent() != null)
		{
			userContainer.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.VISIBLE);
			tv_school.setVisibility(View.VISIBLE);

			TUser tUser = model.getContent().getUser();
			if(tUser.getStatus() == TStatus.ENABLED)
			{
				infoContainer.setVisibility(View.VISIBLE);
				//等级
				tv_level.setText(getResources().getString(R.string.user_center_level, tUser.getRank())
						+ userCenterListDataService.getRankName(tUser.getRank().shortValue()));
				//title
				if(!StringUtils.isEmpty(tUser.getTitle()))
				{
					tv_level_title.setVisibility(View.VISIBLE);
					tv_level_title.setText(tUser.getTitle());
					// Color.parseColor throws IllegalArgumentException on a string it cannot
					// parse, such as an empty one. "#FF8800" parses.
					tv_level_title.setTextColor(Color.parseColor(tUser.getTitleColor()));
				}
				else
				{
					tv_level_title.setVisibility(View.GONE);
				}

				//学校
				tv_school.setText(getResources().getString(R.string.user_center_school, tUser.getOrgan(),
						String.valueOf(NumUtils.defaultShort(tUser.getEnterYear(), (short) 1970))));

				//性别
				if(tUser.getGender() == TGender.FEMALE)
				{
					iv_gender.setImageResource(R.drawable.user_woman);
				}
				else
				{
					iv_gender.setImageResource(R.drawable.user_man);
				}

				//签名
				if(StringUtils.isEmpty(tUser.getSign()))
				{
					tv_signature.setVisibility(View.GONE);
				}
				else
				{
					tv_signature.setText(tUser.getSign());

					tv_signature.setVisibility(View.VISIBLE);
				}
				// Without stat, both counts show 0 and the follow label and icon are left as the
				// last bind set them.
				if(tUser.getStat() != null)
				{
					tv_follow.setText(getResources().getString(R.string.user_center_follow, tUser.getStat().getFollowCount()));
					tv_fans.setText(getResources().getString(R.string.user_center_fans, tUser.getStat().getFanCount()));
					if(tUser.getStat().isFollow())
					{
						tv_action_follow.setText(R.string.user_center_action_followed);
						iv_follow.setImageResource(R.drawable.me_opt_followed);
					}
					else
					{
						tv_action_follow.setText(R.string.user_center_action_follow);
						iv_follow.setImageResource(R.drawable.me_opt_follow);
					}
				}
				else
				{
					tv_follow.setText(getResources().getString(R.string.user_center_follow, 0));
					tv_fans.setText(getResources().getString(R.string.user_center_fans, 0));
				}

				// On your own profile the chat and follow bar is hidden, because those actions
				// target another user.
				if(session.isMe(tUser.getId()))
				{
					tv_footprint.setText(R.string.user_footprint);
					layout_action_bar.setVisibility(View.GONE);
				}
				else
				{
					tv_footprint.setText(R.string.user_footprint_other);
					layout_action_bar.setVisibility(View.VISIBLE);
				}

				//头像
				ImageLoader.getInstance().displayImage(tUser.getAvatarUrl(), iv_head,
						displayOption.mUserIconDisplayImageOptions);

				// The flag is set from the URL here, before the asynchronous wall load below
				// finishes.
				if(StringUtils.isEmpty(model.getContent().getUser().getWallUrl()))
				{
					showRecoverBtn = false;
				}
				else
				{
					showRecoverBtn = true;
				}

				//个人墙
				if(StringUtils.isEmpty(tUser.getWallUrl()))
				{
					bg_wall_image_view.setImageResource(defaultWallBg);
				}
				else
				{

					// The wall is fetched asynchronously and cross-faded in only in
					// onLoadingComplete. If the load fails, the previous wall drawable stays.
					ImageLoader.getInstance().loadImage(tUser.getWallUrl(), new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
							setWallBg(new BitmapDrawable(getResources(), loadedImage));
						}

					});
				}

				refreshFansTip();
			}
			else
			{
				tv_signature.setVisibility(View.GONE);
				infoContainer.setVisibility(View.INVISIBLE);
				contentContainer.setVisibility(View.INVISIBLE);
				layout_action_bar.setVisibility(View.GONE);
				tv_school.setVisibility(View.INVISIBLE);
				ImageLoader.getInstance().displayImage("", iv_head,
						displayOption.mUserIconDisplayImageOptions);
			}
			bindCert();

		}
	}

	private void bindCert()
	{
		// The checks run in order, and the first match wins. With no match the badge becomes
		// INVISIBLE, so it keeps its layout space.
		if(userUtil.isSuper(model.getContent().getUser()))
		{
			iv_decoration.setVisibility(VISIBLE);
			iv_decoration.setImageResource(R.drawable.user_v_daren);
		}
		else if(userUtil.isOfficial(model.getContent().getUser()))
		{
			iv_decoration.setVisibility(VISIBLE);
			iv_decoration.setImageResource(R.drawable.user_v_yonghu);
		}
		else if(userUtil.isSpecial(model.getContent().getUser()))
		{
			iv_decoration.setVisibility(VISIBLE);
			iv_decoration.setImageResource(R.drawable.user_v_xuexiao);
		}
		else
		{
			iv_decoration.setVisibility(INVISIBLE);
		}

	}

	/**
	 * Acts only when visitor.checkVisitor returns false. It reads the cached follow flag to decide
	 * which action to send, and a user without stat counts as not followed.
	 */
	void btn_follow()
	{
		if(!visitor.checkVisitor(getContext()))
		{
			// A missing stat is replaced with a fresh one so that the flag check and the callbacks
			// below can write into it.
			if(model.getContent().getUser().getStat() == null)
			{
				model.getContent().getUser().setStat(new TUserStat());
				model.getContent().getUser().getStat().setFollow(false);
			}
			if(model.getContent().getUser().getStat().isFollow())
			{
				appTrackService.track("用户详情", "取消关注");
				// The cached flag, label and icon change only in onComplete. Until the server
				// answers, a second tap reads the old flag and sends the same action again.
				relationService.changeRelation(model.getContent().getUser().getId(), TRelationAction.UN_FOLLOW,
						new Callback<Integer>()
						{
							@Override
							public void onComplete(Integer integer)
							{
								model.getContent().getUser().getStat().setFollow(false);
								tv_action_follow.setText(R.string.user_center_action_follow);
								iv_follow.setImageResource(R.drawable.me_opt_follow);
							}

						});
			}
			else
			{
				appTrackService.track("用户详情", "关注");
				relationService.changeRelation(model.getContent().getUser().getId(), TRelationAction.FOLLOW,
						new Callback<Integer>()
						{
							@Override
							public void onComplete(Integer integer)
							{
								model.getContent().getUser().getStat().setFollow(true);
								tv_action_follow.setText(R.string.user_center_action_followed);
								iv_follow.setImageResource(R.drawable.me_opt_followed);
							}

						});
			}
		}

	}

	/**
	 * Acts only on your own profile. The point and rank go in as query parameters; for example,
	 * point 120 and rank 3 give grade.html?p=120&g=3.
	 */
	void levelClick()
	{
		if(session.isMe(model.getContent().getUser().getId()))
		{
			appTrackService.track("我", "等级");
			WebBroswerActivity_
					.intent(getContext())
					.webUrl(
							AppUtils.getWebUrl(getContext(), "/pub/html/grade.html") + "?p="
									+ model.getContent().getPoint() + "&g="
									+ model.getContent().getUser().getRank()).start();
		}
	}

	void btn_chat()
	{
		// The tracking event is recorded before the visitor check, so it is logged even when the
		// chat does not open.
		appTrackService.track("用户详情", "私信");
		if(!visitor.checkVisitor(getContext()))
		{
			ChatActivity_.intent(getContext()).tUser(model.getContent().getUser()).start();
		}
	}

	/**
	 * Called at the end of UserCenterInfoView_.onViewChanged, after iv_head is bound. The border
	 * width is the dimension that init_ read.
	 */
	void afterViews()
	{
		iv_head.setBorderColor(Color.WHITE);
		iv_head.setBorderWidth(user_center_head_icon_board_width);
	}

	public CircleImageView getHeadView()
	{
		return iv_head;
	}

	void tv_follow()
	{
		appTrackService.track("我", "关注列表");
		appTrackService.track("用户详情", "关注列表");
		FriendListActivity_.intent(getContext()).userId(model.getContent().getUser().getId())
				.friendType(FriendListActivity.FriendType.FOLLOWERS).start();
	}

	void tv_fans()
	{
		appTrackService.track("我", "粉丝列表");
		appTrackService.track("用户详情", "粉丝列表");
		FriendListActivity_.intent(getContext()).userId(model.getContent().getUser().getId())
				.friendType(FriendListActivity.FriendType.FANS).start();
		// Opening the fans list resets both fans-tip counters to 0 and hides the badge, so a later
		// refreshFansTip keeps it hidden.
		userPrefs.homeFansTip().put(0);
		userPrefs.mainFansTip().put(0);
		fansTipImageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Assigned in init_; bindView uses its avatar options.
	 */
	DisplayOption displayOption;

	public ImageView getImageView()
	{
		return bg_wall_image_view;
	}

	@Override
	protected void onAttachedToWindow()
	{
		// The receiver is registered on attach and unregistered on detach, so the two calls stay
		// paired and broadcasts reach only a view that is in a window.
		super.onAttachedToWindow();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belnevia.msc.action.push");
		intentFilter.addAction("action_image_upload");

		LocalBroadcastManager.getInstance(getContext()).registerReceiver(homeReceiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(homeReceiver);
	}

	private BroadcastReceiver homeReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if(intent.getAction().equals("com.belnevia.msc.action.push"))
			{
				PushMsgBean pushMsgBean = (PushMsgBean) intent
						.getSerializableExtra("message");
				// refreshFansTip runs at once against the current model, while the refetched
				// session from netUpdateUser arrives later through its callback.
				if(pushMsgBean.getService() == 3)
				{
					netUpdateUser();
					refreshFansTip();
				}
			}
			else if(intent.getAction().equals("action_image_upload"))
			{
				if(TextUtils.equals(intent.getStringExtra("action"), "wall"))
				{
					// A missing file_id extra gives 0. The received bitmap is shown right away,
					// before the server has stored the new wall id.
					Long fileId = intent.getLongExtra("file_id", 0);
					Bitmap bitmap = intent.getParcelableExtra("bitmap");
					showRecoverBtn = true;
					setWallBg(new BitmapDrawable(getResources(), bitmap));
					//上传个人墙
					netUpdateUserWall(fileId);
				}
			}
		}
	};

	/**
	 * Sends a form with only the wall set. recoverDefaultBg passes 0. The callback only delegates
	 * to super, so the view does not change when the call finishes.
	 */
	private void netUpdateUserWall(long fileId)
	{
		TUserForm userForm = new TUserForm();
		userForm.setWall(fileId);
		tUserConfService.updateUser(userForm, new Callback<Void>()
		{
			@Override
			public void onComplete(Void aVoid)
			{
				super.onComplete(aVoid);
			}
		});

	}

	/**
	 * On completion the fetched session is bound into Session and replaces the model content. Only
	 * the fans count text is redrawn from it.
	 */
	private void netUpdateUser()
	{
		tSessionService.getSession(new Callback<TSession>()
		{
			@Override
			public void onComplete(TSession tSession)
			{
				session.bind(tSession);
				model.setContent(tSession.getUser());
				tv_fans.setText(getResources().getString(R.string.user_center_fans,
						model.getContent().getUser().getStat().getFanCount()));
			}

		});

	}

	/**
	 * Acts only on your own profile. A positive homeFansTip counter shows the badge and redraws
	 * the fans count when stat is present; 0 or less hides it.
	 */
	private void refreshFansTip()
	{
		if(session.isMe(model.getContent().getUser().getId()))
		{
			int fansPageTip = userPrefs.homeFansTip().get();
			if(fansPageTip > 0)
			{
				fansTipImageView.setVisibility(View.VISIBLE);
				if(model.getContent().getUser().getStat() != null)
				{
					tv_fans.setText(getResources().getString(R.string.user_center_fans,
							model.getContent().getUser().getStat().getFanCount()));
				}
			}
			else
			{
				fansTipImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Returns early if session or model is null. Only your own profile gets a menu, and which menu
	 * depends on showRecoverBtn.
	 */
	void imageBgClick()
	{
		if(session == null || model == null)
		{
			return;
		}
		else
		{
			if(session.isMe(model.getContent().getUser().getId()))
			{
				if(!showRecoverBtn)
				{
					DialogUtil.showMenuDialog(getContext(), R.array.sync_bg_buttons,
							new MenuDialog.OnMenuClick()
							{
								@Override
								public void onMenuClickChanged(MenuDialog menuDialog, int which)
								{
									menuClick(false, which);
								}

							});
				}
				else
				{
					DialogUtil.showMenuDialog(getContext(), R.array.sync_recover_bg_buttons,
							new MenuDialog.OnMenuClick()
							{
								@Override
								public void onMenuClickChanged(MenuDialog menuDialog, int which)
								{
									menuClick(true, which);
								}

							});
				}
			}
		}
	}

	/**
	 * Index 0 changes the wall in both menus. Index 1 restores the default only in the recover
	 * menu. Any other index does nothing.
	 */
	private void menuClick(boolean isRecover, int which)
	{
		if(isRecover)
		{
			switch(which)
			{
				case 0:
					changeBg();
					break;
				case 1:
					recoverDefaultBg();
					break;
			}
		}
		else
		{
			switch(which)
			{
				case 0:
					changeBg();
					break;
			}
		}
	}

	private void changeBg()
	{
		// The receiver above handles upload broadcasts whose action extra is "wall", the same
		// value passed here.
		ImageUploadActivity_.intent(getContext()).flag(3)
				.enableCompress(true).space("wall").action("wall").start();
	}

	private void recoverDefaultBg()
	{
		// The view, the flag and the cached URL are reset locally first; the server is then told
		// with file id 0.
		setWallBg(getResources().getDrawable(defaultWallBg));
		showRecoverBtn = false;
		model.getContent().getUser().setWallUrl("");
		netUpdateUserWall(0);
	}

	private void setWallBg(Drawable drawable)
	{
		// Cross-fades from whatever the wall shows now to the new drawable over 1000 ms.
		Drawable oldDrawable = bg_wall_image_view.getDrawable();
		TransitionDrawable revealImg = new TransitionDrawable(new Drawable[] {oldDrawable, drawable});
		bg_wall_image_view.setImageDrawable(revealImg);
		revealImg.startTransition(1000);
	}

}
