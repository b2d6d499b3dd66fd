/*
 * Shows a user's profile header above a paged list of that user's feeds, under a title bar whose
 * actions depend on whether the profile belongs to the session user. afterViews builds the
 * adapter, header and listeners once. A refresh comes from a pull-down on the parallax list, a
 * non-EditText EventBus event, or a flag in onResume, and it calls updateUser. For an enabled
 * user, the updateUser callback fills the header, resets page and calls getFeeds(true), while a
 * pull-up calls getFeeds(false) to append. handleFeedMsg adds rows and advances the page cursor,
 * and loadFinish stops the refresh indicators. The local broadcast "action_update_user" only sets
 * shouldUpdateUser, which onResume consumes, and EventBus events arrive only between onResume and
 * onPause.
 */
package com.belnevia.msc.fragments;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshParallaxListView;
import com.handmark.pulltorefresh.parallax.ParallaxListView;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.UserSettingActivity_;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.UserCenterInfoView;
import com.belnevia.msc.customitemview.UserCenterInfoView_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.openapi.user.TRelationAction;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.service.UserCenterListDataService;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.dialog.CustomDialog;
import com.belnevia.widget.dialog.MenuDialog;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.DialogUtil;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserCenterFragment extends BaseTitleBarFragment {
	/**
	 * Stays 0 until afterViews copies the session user's id when the fragment has no arguments;
	 * when arguments exist, this code does not assign it.
	 */
	long userId = 0L;
	PullToRefreshParallaxListView listView;

	/**
	 * Holds the top offset of the first visible child (zero or negative) while the header is in
	 * view, or the sentinel 2 once it has scrolled away; afterViews and both title-bar background
	 * methods read it.
	 */
	int scrollPosition;

	@Inject
	TFeedService.AsyncIface feedService;
	@Inject
	TInterestService.AsyncIface interestService;
	@Inject
	TMsgService.AsyncIface msgService;
	@Inject
	TRelationService.AsyncIface relationService;
	@Inject
	TUserService.AsyncIface userService;
	@Inject
	Session session;

	UserCenterListDataService listDataService;
	CacheManager cacheManager;

	/**
	 * Cursor for feed paging: updateUser resets it before a first-page fetch and handleFeedMsg
	 * advances it with the cursor each response returns.
	 */
	Page page;
	/**
	 * Stays null until the first profile load completes; showMenuDialog returns early until then.
	 */
	TUserProfile userProfile;
	private SimpleItemEntity<TUserProfile> userInfoViewItemEntity;
	private UserCenterInfoView userCenterInfoView;
	private SimpleModelAdapter adapter;

	boolean enableShowBack;

	/**
	 * Set by homeReceiver and consumed once in onResume, so a profile change made elsewhere
	 * reloads only when this fragment resumes.
	 */
	private boolean shouldUpdateUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver also hears broadcasts
		// while the fragment is paused.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
				homeReceiver, new IntentFilter("action_update_user"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.__user_center_container_);
		setViewFeature(ViewFeature.OVERLAY);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void afterViews() {
		// Having no arguments means the session user's own center, which gets no back button; with
		// arguments, userId keeps its value.
		boolean shouldShowBackBtn = true;

		if (getArguments() == null) {
			shouldShowBackBtn = false;
			userId = session.getUserId();
		}

		Log.d("Msc", "afterViews" + scrollPosition);
		// A negative offset restores a partly scrolled header, e.g. -150 puts item 0's top 150px
		// above the list top; the sentinel 2 clears the inherited shouldRefresh so onResume skips
		// its full reload.
		if (scrollPosition < 0) {
			listView.getRefreshableView().setSelectionFromTop(0,
					scrollPosition);
		} else if (scrollPosition == 2) {
			shouldRefresh = false;
		}

		// The hasLoaded guard makes the adapter, header view and every listener get created only
		// once, even if afterViews runs again.
		if (!hasLoaded()) {
			adapter = new SimpleModelAdapter(getActivity(),
					listDataService.getListFactory());

			userCenterInfoView = UserCenterInfoView_.build(getActivity());
			listView.getRefreshableView().addHeaderView(userCenterInfoView);

			// Placeholder model for the header until updateUser sets the fetched profile as its
			// content.
			userInfoViewItemEntity = listDataService.getEmptyInfoView();
			if (enableShowBack) {
				userInfoViewItemEntity.setCheck(true);
			}
			ImageView bgWall = userCenterInfoView.getImageView();

			listView.getRefreshableView().setImageViewToParallax(bgWall);
			// A pull-down on the inner parallax list is the only path that reloads here, because
			// the outer wrapper's onPullDownToRefresh is empty.
			listView.getRefreshableView().setOnRefreshListener(new ParallaxListView.OnRefreshListener() {
						@Override
						public void onRefresh() {
							getTitleBar().setRefreshing(true);
							delayRefresh();
						}
					});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int i) {
				}

				@Override
				public void onScroll(AbsListView listView,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					// 2 marks that the header has scrolled out of view
					if (listView.getFirstVisiblePosition() == 1
							|| listView.getFirstVisiblePosition() == 0) {
						// While item 0 or 1 is first, the recorded offset of the top child drives
						// the animated title-bar background change.
						scrollPosition = listView.getChildAt(0).getTop();
						animChangeTitleBg();
					} else {
						scrollPosition = 2;
					}

				}
			});

			// One-shot listener: setViewsBounds runs after the first layout pass, and the listener
			// removes itself so later layouts don't repeat it.
			ViewTreeObserver viewTreeObserver = listView
					.getRefreshableView().getViewTreeObserver();
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							listView.getRefreshableView()
									.setViewsBounds();
							listView.getRefreshableView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});

			listView.setAdapter(adapter);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ParallaxListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ParallaxListView> parallaxListView) {
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ParallaxListView> parallaxListView) {
					// A pull-up appends the next page using the current cursor, with isRefresh
					// false, so the list is not cleared.
					getFeeds(false);
				}
			});

			// The blank first row is re-added by handleFeedMsg each time a refresh clears the
			// list.
			adapter.addItem(listDataService.getShortBlankItem());
			initTitleBarWithUser(session.isMe(userId), shouldShowBackBtn);
			getTitleBar().setRefreshing(true);
		}
	}

	/**
	 * Offsets below -100 pass false and all others pass true, e.g. -150 gives false and -40 gives
	 * true.
	 */
	private void animChangeTitleBg() {
		if (scrollPosition < -100) {
			getTitleBar().animChangeBgTransParent(false);
		} else {
			getTitleBar().animChangeBgTransParent(true);
		}
	}

	/**
	 * Same threshold without animation, but the sentinel 2 is handled like a deep scroll, since 2
	 * is not below -100.
	 */
	private void changeTitleBg() {
		if (scrollPosition < -100 || scrollPosition == 2) {
			getTitleBar().changeBgTransParent(false);
		} else {
			getTitleBar().changeBgTransParent(true);
		}
	}

	private BroadcastReceiver homeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while this center shows the session user; it re-reads the id from the
			// session and defers the reload to onResume.
			if (intent.getAction().equals("action_update_user")) {
				if (session.isMe(userId)) {
					userId = session.getUserId();
					shouldUpdateUser = true;
				}
			}
		}
	};

	private void refresh() {
		updateUser();
	}

	void delayRefresh() {
		refresh();
	}

	private void updateUser() {
		updateUser(false);
	}

	/**
	 * With isNeedUpdateFeed true, the loaded rows are kept and updated with the new user, and they
	 * are cleared if the user is disabled. With false, an enabled user triggers a first-page feed
	 * reload, and a disabled user gets an empty view with no further loading.
	 */
	private void updateUser(final boolean isNeedUpdateFeed) {
		userService.getUserProfile(userId, 0L,
				new Callback<TUserProfile>() {
					@Override
					public void onComplete(final TUserProfile result) {
						super.onComplete(result);

						userProfile = result;
						// The callback can arrive after the fragment is detached, so views are
						// touched only while an activity is attached and a profile came back.
						if (getActivity() != null && result != null) {
							if (result.getUser().getStatus() == TStatus.ENABLED) {
								getTitleBar().setTitleName(
										result.getUser().getName());
							}else{
								getTitleBar().setTitleName(
										getString(R.string.name_user));
							}
							userInfoViewItemEntity.setContent(result);
							if (enableShowBack) {
								userInfoViewItemEntity.setCheck(true);
							}
							userCenterInfoView
									.setModel(userInfoViewItemEntity);

							if (isNeedUpdateFeed) {
								listDataService.updateFeedList(adapter.getList(), result.getUser());
								if(result.getUser().getStatus() != TStatus.ENABLED){
									adapter.clearList();
								}
								adapter.notifyDataSetChanged();
							} else if(result.getUser().getStatus() == TStatus.ENABLED){
								page.resetPage();
								getFeeds(true);
							}else{
								adapter.clearList();
								listView.setMore(false);
								adapter.addItem(listDataService.getEmptyView());
								// No feed request follows in this branch, so the refresh
								// indicators have to be stopped here.
								loadFinish(true);
							}
						}
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						// A failed profile load still stops the list and title-bar refresh
						// indicators.
						loadFinish(true);
					}
				});

	}

	private void getFeeds(final boolean isRefresh) {
		feedService.getUserFeeds(userId, page.getCursor(), page.getPageSize(),
				new Callback<TFeedPage>() {
					@Override
					public void onComplete(final TFeedPage feedPage) {
						// Both callbacks do nothing once the fragment is detached, so the
						// indicators stay as they are in that case.
						if (getActivity() != null) {
							handleFeedMsg(isRefresh, feedPage);
							loadFinish(isRefresh);
						}
					}

					@Override
					public void onError(Exception ex) {
						if (getActivity() != null) {
							super.onError(ex);
							loadFinish(isRefresh);
						}
					}
				});
	}

	/**
	 * Own profile with a back button shows the back icon; own profile without one shows the
	 * settings icon; another user shows the back icon plus a dots right button. changeTitleBg then
	 * applies the saved scroll state.
	 */
	private void initTitleBarWithUser(boolean isMe, boolean isShowBack) {
		if (isMe) {
			if (isShowBack) {
				getTitleBar().setMode(7);
				getTitleBar().setLeftActionImage(R.drawable.i_back);
			} else {
				getTitleBar().setMode(5);
				getTitleBar()
						.setLeftActionImage(R.drawable.comm_icon_titleset);
			}
		} else {
			getTitleBar().setMode(7);
			getTitleBar().setLeftActionImage(R.drawable.i_back);
			getTitleBar().showRightText();
			getTitleBar().setRightButtonText(R.string.icon_dots);
		}
		getTitleBar().setOnActionChangedListener(onActionChangedListener);
		getTitleBar().enableTransparent(true, R.color.transparent);
		changeTitleBg();
	}

	private TitleBar.OnActionChangedListener onActionChangedListener = new TitleBar.DefaultActionChangedListener() {
		@Override
		public void onLeftActionChanged() {
			getActivity().finish();
		}

		@Override
		public void onRightActionChanged() {
            // The right action opens settings on the user's own profile and the block/report menu
            // on anyone else's.
            if(session.isMe(userId))
                UserSettingActivity_.intent(getActivity()).start();
            else
			    showMenuDialog();
		}

        @Override
        public void onLeftToggleDomainAction() {
        }

        @Override
        public void onRightSecondryAction() {
        }
    };

	private void showMenuDialog() {
		if (userProfile == null) {
			return;
		}
		// For a user not banned, menu item 0 asks to block (dialog id 1); otherwise item 0 asks to
		// unblock (id 2). Items 1 and 2 open the same dialogs in both menus.
		if (!userProfile.getUser().getStat().isBan()) {
			DialogUtil.showMenuDialog(getActivity(),
					R.array.user_feed_menu_item2, new MenuDialog.OnMenuClick() {
						@Override
						public void onMenuClickChanged(MenuDialog dialog, int i) {
							switch (i) {
							case 0:
								showSncStyleDialog(1, R.string.user_black,
										R.string.user_black_message,
										R.string.dialog_ok,
										R.string.dialog_cancel);
								break;

							case 1:
								showAccureDialog();
								break;

							case 2:
								showRemarkDialog();
								break;
							}
						}
					});
		} else {
			DialogUtil.showMenuDialog(getActivity(),
					R.array.user_feed_menu_item, new MenuDialog.OnMenuClick() {
						@Override
						public void onMenuClickChanged(MenuDialog dialog, int i) {
							switch (i) {
							case 0:
								showSncStyleDialog(2, R.string.user_back,
										R.string.user_back_message,
										R.string.dialog_ok,
										R.string.dialog_cancel);
								break;

							case 1:
								showAccureDialog();
								break;

							case 2:
								showRemarkDialog();
								break;
							}
						}
					});
		}
	}

	private void showRemarkDialog() {
		DialogUtil.showInputDialog(getActivity(), "修改备注",
				R.drawable.uc_update_alias, getString(R.string.dialog_ok),
				getString(R.string.dialog_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons only dismiss; this dialog sends nothing itself.
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	private void showAccureDialog() {
		MenuDialog dialogView = new MenuDialog(getActivity());
		dialogView.setArray(R.array.accure_dialog_array);
		dialogView.setOnMenuClick(new MenuDialog.OnMenuClick() {
			@Override
			public void onMenuClickChanged(MenuDialog dialog, int which) {
				// The chosen menu index, cast to short, is passed as the report reason with empty
				// text; only success shows a toast.
				interestService.tipOff(TBiz.USER, userId, (short) which, "",
						new Callback<Void>() {
							@Override
							public void onComplete(Void result) {
								ToastUtils.show(getActivity(),
										R.string.accure_success);
							}
						});
			}
		});
		dialogView.show();
	}

	/**
	 * Kept so dismissSncStyleDialog can close the confirmation dialog; it is nulled after
	 * dismissal, so a second dismiss does nothing.
	 */
	protected Dialog mDialog;

	protected void showSncStyleDialog(final int id, int title, int msgRes,
			int positiveBtnRes, int negativeBtnRes) {
		// No dialog is shown on a finishing activity.
		if (getActivity().isFinishing()) {
			return;
		}

		mDialog = new CustomDialog.Builder(getActivity()).setTitle(title)
				.setMessage(msgRes)
				.setPositiveButton(positiveBtnRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						// The dialog is closed before its id is dispatched to the button handler.
						dismissSncStyleDialog();
						onClickDialogPositiveButton(id);
					}
				})
				.setNegativeButton(negativeBtnRes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface,
							int which) {
						dismissSncStyleDialog();
						onClickDialogNegativeButton(id);
					}
				}).create();

		mDialog.show();
	}

	protected void dismissSncStyleDialog() {
		try {
			if (null != mDialog) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onClickDialogPositiveButton(int id) {
		// Id 1 bans and id 2 unbans this user; on success the profile is reloaded so the menu
		// reflects the new ban state.
		if (id == 1) {
			relationService.changeRelation(userId, TRelationAction.BAN,
					new Callback<Integer>() {
						@Override
						public void onComplete(Integer integer) {
							refresh();
							ToastUtils.show(getActivity(), "拉黑成功");
						}
					});
		} else if (id == 2) {
			relationService.changeRelation(userId, TRelationAction.UN_BAN,
					new Callback<Integer>() {
						@Override
						public void onComplete(Integer integer) {
							refresh();
							ToastUtils.show(getActivity(), "解除黑名单成功");
						}
					});
		}
	}

	protected void onClickDialogNegativeButton(int id) {
	}

	/**
	 * Always notifies the adapter and ends the pull-up; only a refresh also ends the parallax pull
	 * and the title-bar spinner.
	 */
	private void loadFinish(boolean isRefresh) {
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		if (isRefresh) {
			listView.getRefreshableView().onRefreshComplete();
			getTitleBar().setRefreshing(false);
		}
	}

	private void handleFeedMsg(boolean isRefresh, TFeedPage tFeedPage) {
		// A refresh rebuilds the list from scratch: first the blank row, then an empty view if the
		// first page has no items.
		if (isRefresh) {
			adapter.clearList();
			adapter.addItem(listDataService.getShortBlankItem());
			if (tFeedPage.getItems().size() == 0) {
				adapter.addItem(listDataService.getEmptyView());
			}
		}

		List<SimpleItemEntity> list = listDataService.getFeeds(tFeedPage
				.getItems());
		adapter.addList(list);
		// More-loading is enabled after every page and turned off again only by an empty page.
		listView.setMore(true);

		if (tFeedPage.getItems().size() == 0) {
			listView.setMore(false);
			// Reads the cursor before increasePage, so the toast is skipped when it is 0.
			if (page.getCursor() != 0) {
				ToastUtils.show(getActivity(), R.string.no_more_to_show);
			}
		}

		page.increasePage(tFeedPage.getCursor());
	}

	public void onEvent(View v) {
		if (v instanceof EditText) {
			EditText remarkView = (EditText) v;
			DeviceUtil.hideIME(getActivity(), remarkView);
			String name = remarkView.getText().toString();

			String content = "@@备注 " + name;

			msgService.sendMsg(userId, content, null, new Callback<TMsg>() {
				@Override
				public void onComplete(TMsg tMsg) {
				}

				@Override
				public void onError(AppException ex) {
					super.onError(ex);
					updateUser();
				}
			});
		} else {
			getTitleBar().setRefreshing(true);
			delayRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		Log.d("eee", "isNeed :" + shouldRefresh + " " + shouldUpdateUser);
		// The inherited shouldRefresh full reload takes precedence over the feed-preserving
		// update, and each flag is cleared as it is consumed.
		if (shouldRefresh) {
			shouldRefresh = false;
			updateUser();
		} else if (shouldUpdateUser) {
			shouldUpdateUser = false;
			updateUser(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				homeReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

}
