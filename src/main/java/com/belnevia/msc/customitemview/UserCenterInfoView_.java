/*
 * Subclass that inflates the profile header layout, assigns the helper objects, looks up the views
 * and wires their taps to the parent's action methods. init_ runs in the constructor, but
 * inflation happens only when onFinishInflate is called, for instance by build. Inflation notifies
 * this view's own notifier, which calls onViewChanged; that method binds every view field,
 * attaches click listeners and finally calls afterViews.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.service.UserCenterListDataService_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserCenterInfoView_ extends UserCenterInfoView implements HasViews, OnViewChangedListener
{

	/**
	 * Ensures that the layout is inflated only once, even when onFinishInflate is called both by
	 * build and by the framework.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public UserCenterInfoView_(Context context)
	{
		super(context);
		init_();
	}

	/**
	 * The constructor alone leaves every view field null. Calling onFinishInflate here inflates
	 * the layout and binds the views before the instance is returned.
	 */
	public static UserCenterInfoView build(Context context)
	{
		UserCenterInfoView_ instance = new UserCenterInfoView_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate()
	{
		if(!alreadyInflated_)
		{
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_main_user_center_info, this);
			// This call triggers onViewChanged on this instance, which was registered during
			// init_.
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_()
	{
		// The static current notifier is swapped so that the registration below attaches this view
		// to its own notifier. The old notifier is restored at the end, so other views being built
		// are not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		userPrefs = new UserPrefs_(getContext());
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		user_center_head_icon_board_width = getContext().getResources().getDimensionPixelSize(
				R.dimen.user_center_head_icon_board_width);
		visitor = Visitor_.getInstance_(getContext());
		displayOption = DisplayOption_.getInstance_(getContext());
		userUtil = UserUtil_.getInstance_(getContext());
		userCenterListDataService = UserCenterListDataService_.getInstance_(getContext());
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews)
	{
		iv_decoration = (ImageView) hasViews.findViewById(R.id.iv_decoration);
		tv_level_title = (TextView) hasViews.findViewById(R.id.tv_level_title);
		iv_gender = (ImageView) hasViews.findViewById(R.id.iv_gender);
		btn_chat = (LinearLayout) hasViews.findViewById(R.id.btn_chat);
		layout_action_bar = (LinearLayout) hasViews.findViewById(R.id.layout_action_bar);
		infoContainer = (ViewGroup) hasViews.findViewById(R.id.infoContainer);
		btn_follow = (LinearLayout) hasViews.findViewById(R.id.btn_follow);
		tv_school = (TextView) hasViews.findViewById(R.id.tv_school);
		fansTipImageView = (ImageView) hasViews.findViewById(R.id.fansTipImageView);
		iv_follow = (ImageView) hasViews.findViewById(R.id.iv_follow);
		bg_wall_image_view = (ImageView) hasViews.findViewById(R.id.bg_wall_image_view);
		contentContainer = (ViewGroup) hasViews.findViewById(R.id.contentContainer);
		userContainer = hasViews.findViewById(R.id.userContainer);
		tv_signature = (TextView) hasViews.findViewById(R.id.tv_signature);
		tv_level = (TextView) hasViews.findViewById(R.id.tv_level);
		tv_follow = (TextView) hasViews.findViewById(R.id.tv_follow);
		tv_fans = (TextView) hasViews.findViewById(R.id.tv_fans);
		iv_head = (CircleImageView) hasViews.findViewById(R.id.iv_head);
		tv_footprint = (TextView) hasViews.findViewById(R.id.tv_footprint);
		tv_action_follow = (TextView) hasViews.findViewById(R.id.tv_action_follow);
		// Each listener is attached only if the layout has a view with that id; a missing id
		// leaves the tap unwired.
		if(btn_chat != null)
		{
			btn_chat.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.btn_chat();
				}
			});
		}
		if(tv_fans != null)
		{
			tv_fans.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.tv_fans();
				}
			});
		}
		if(iv_head != null)
		{
			iv_head.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.iv_head();
				}
			});
		}
		if(bg_wall_image_view != null)
		{
			bg_wall_image_view.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.imageBgClick();
				}
			});
		}
		if(tv_level != null)
		{
			tv_level.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.levelClick();
				}
			});
		}
		if(tv_follow != null)
		{
			tv_follow.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.tv_follow();
				}
			});
		}
		if(btn_follow != null)
		{
			btn_follow.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					UserCenterInfoView_.this.btn_follow();
				}
			});
		}
		// Runs last, so iv_head is already bound and the border width from init_ is available.
		afterViews();
	}
}
