/*
 * Lets the user file a complaint against the part-time job in `order`. Complaint types come from
 * the dictionary service and are shown above a content field in one adapter-driven list. The
 * chosen type and the typed text arrive as EventBus events, which are handled only between
 * onResume and onPause. Submitting checks both, calls tipOff with the part-time id, and on success
 * opens that job's comments screen and closes this one. Once any text has been entered, back asks
 * for confirmation first.
 */
package com.belnevia.msc.activities;

import android.widget.AbsListView;
import android.widget.EditText;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.resume.ResumeStickyItemView_;
import com.belnevia.msc.job.PtCommentsActivity_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.service.ComplainService;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.DeviceUtil;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.StringUtils;
import com.belnevia.widget.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉页面
 */
public class ComplainActivity extends BaseActivity {

	/**
	 * Set by onEvent(TItem); while it is null, submitting only shows a toast.
	 */
	private TItem selectedItem = null;
	/**
	 * Rebuilt each time the selection changes so that the chosen index shows as checked.
	 */
	private SimpleItemEntity complainOptionEntity;
	/**
	 * Taken once in afterViews and put back in place whenever onEvent(TItem) rebuilds the list.
	 */
	private SimpleItemEntity complainContentEntity;
	/**
	 * Filled from the dictionary response; onEvent(TItem) looks up the selected item's position
	 * here.
	 */
	private List<TItem> items;
	/**
	 * Last text reported by an EditText event; it is what gets validated and sent.
	 */
	private String inputString;
	/**
	 * Becomes true on the first text event and stays true, which makes back open the confirmation
	 * dialog.
	 */
	private boolean blShowNoticeBeforeExit = false;

	@Inject
	TDictService.AsyncIface dictService;

	/**
	 * Its part-time id is both the complaint target and the id passed to the comments screen.
	 */
	TPtOrder order;

	@Inject
	TInterestService.AsyncIface interestService;
	ComplainService complainService;

	PullToRefreshListView listView;
	SimpleModelAdapter adapter;
	LauncherHandler launcherHandler;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName(R.string.complain_title);
		titleBar.showRightText();
		titleBar.setRightButtonText(R.string.title_bar_button_submit);
	}

	@Override
	public void onRightActionChanged() {
		// Checks run in order: type chosen, then at least 10 characters, then at most 1000
		// (String.length). For example, 9 characters is too short, 1001 is too long, and 10
		// through 1000 passes.
		if (selectedItem == null) {
			ToastUtils.show(getApplicationContext(), "请选择投诉类型");
		} else if (StringUtils.isEmpty(inputString) || inputString.length() < 10) {
			ToastUtils
					.show(getApplicationContext(), "输入的内容不能少于10个字");
		} else if (inputString.length() > 1000) {
			ToastUtils.show(getApplicationContext(),
					"您输入的内容太长了，请控制在10-1000字以内");
		} else {
			short code;
			if (selectedItem != null) {
				// The selected item's code string is parsed to a short and sent as the complaint
				// type.
				code = Short.valueOf(selectedItem.getCode());
			} else {
				code = 4;
			}
			// Progress is shown here and hidden in the success callback and in both error
			// callbacks.
			ProgressUtils.showProgress(this);
			interestService.tipOff(TBiz.PARTTIME, order.getParttime().getId(),
					code, inputString, new Callback<Void>() {
						@Override
						public void onComplete(Void aVoid) {
							ProgressUtils.hideProgress();
							PtCommentsActivity_.intent(ComplainActivity.this)
									.parttimeId(order.getParttime().getId()).start();
							finish();
						}

						@Override
						public void onError(AppException ex) {
							// On either kind of error the screen stays open with its input, so the
							// user can submit again.
							super.onError(ex);
							ProgressUtils.hideProgress();
						}

						@Override
						public void onError(Exception ex) {
							super.onError(ex);
							ProgressUtils.hideProgress();
						}
					});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while in the foreground, so selection and text events are received only
		// then.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	void afterViews() {
		// Pull-to-refresh is disabled because the list is a fixed form, not a feed.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		adapter = new SimpleModelAdapter(this, complainService.getModelFactory());
		listView.setAdapter(adapter);
		// Options are requested only while the adapter has no rows.
		if (adapter.isEmpty()) {
			getComplainOptions();
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int state) {
				// The keyboard is hidden as soon as the list starts to scroll.
				if (state != SCROLL_STATE_IDLE) {
					DeviceUtil.hideIME(getApplicationContext(), listView);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		complainContentEntity = complainService.getComplainContent();
	}

	private void getComplainOptions() {
		// The complaint-type section is added only if the dictionary returns items. The content
		// section is added on success and on AppException alike, so the text field appears in both
		// cases.
		dictService.getDict("complain.type", 0L, new Callback<TDict>() {
			@Override
			public void onComplete(TDict tDict) {
				if (!tDict.getItems().isEmpty()) {
					if (items == null) {
						items = new ArrayList<TItem>();
					}
					// Clearing before addAll keeps a repeated response from duplicating options.
					items.clear();
					items.addAll(tDict.getItems());
					complainOptionEntity = complainService.getComplainOptions(
							-1, items);
					adapter.addItem(ItemEntityCreator
							.create(getString(R.string.complain_type_title))
							.setModelView(ResumeStickyItemView_.class));
					adapter.addItem(complainOptionEntity);
				}
				adapter.addItem(ItemEntityCreator
						.create(getString(R.string.complain_content_title))
						.setModelView(ResumeStickyItemView_.class));
				adapter.addItem(complainService.getComplainContent());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				adapter.addItem(ItemEntityCreator
						.create(getString(R.string.complain_content_title))
						.setModelView(ResumeStickyItemView_.class));
				adapter.addItem(complainService.getComplainContent());
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Records the current text from the posted EditText and marks the form as edited.
	 */
	public void onEvent(final EditText view) {
		blShowNoticeBeforeExit = true;
		inputString = view.getText().toString();
	}

	public void onEvent(final TItem item) {
		selectedItem = item;
		// The position is found with indexOf, so picking the third option gives 2 and marks it
		// checked. This relies on items having been filled by the dictionary response.
		int checkindex = items.indexOf(item);
		complainOptionEntity = complainService.getComplainOptions(checkindex, items);
		// The list is rebuilt in the same order as the first load: type header, options, content
		// header, content entity.
		adapter.clearList();
		adapter.addItem(ItemEntityCreator
				.create(getString(R.string.complain_type_title))
				.setModelView(ResumeStickyItemView_.class));
		adapter.addItem(complainOptionEntity);
		adapter.addItem(ItemEntityCreator
				.create(getString(R.string.complain_content_title))
				.setModelView(ResumeStickyItemView_.class));
		adapter.addItem(complainContentEntity);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Listener id 17 is the same id handled in onClickDialogPositiveButton.
		if (blShowNoticeBeforeExit) {
			showSncStyleDialog(
					17,
					R.string.hint_content,
					R.string.dialog_sure,
					R.string.dialog_cancel);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onClickDialogPositiveButton(int listenerId) {
		switch (listenerId) {
			// Confirming the dialog closes the screen without submitting.
			case 17:
				finish();
				break;
			default:
				break;
		}
	}
}
