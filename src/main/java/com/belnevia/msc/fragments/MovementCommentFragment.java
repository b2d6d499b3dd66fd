/*
 * Lists the comments on the host MovementDetailActivity's activity in a pull-to-refresh list,
 * loading them page by page by cursor from the comment service. afterViews sets up the adapter and
 * loads the first page. Pull-down, and onResume while loginCheck passes, reload from the start,
 * while pull-up continues from page's cursor. insertComment and delete edit the adapter's list in
 * place through movementDetailDataService and then refresh the view. The host must be a
 * MovementDetailActivity, since getActivity() is cast to it.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.R;
import android.util.Log;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.activities.MovementDetailActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.service.MovementDetailDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.common.SharedPrefer;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

public class MovementCommentFragment extends BaseScrollableFragment {

	PullToRefreshListView listview;
	MovementDetailDataService movementDetailDataService;
	private SimpleModelAdapter adapter;
	@Inject
	AppTrackService appTrackService;
	Visitor vistor;
	@Inject
	TCommentService.AsyncIface commentService;
	@Inject
	SharedPrefer sharedPrefer;
	Page page;

	DynamicEmptyView dynamicEmptyView;

	@Override
	public void onResume() {
		super.onResume();
		if (sharedPrefer.loginCheck()) {
			getNewDataDelay(true);
		}
	}

	void afterViews() {

		listview.setEmptyView(dynamicEmptyView);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						getNewDataDelay(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						getNewDataDelay(false);
					}
				});
		adapter = new SimpleModelAdapter(getActivity(),
				movementDetailDataService.getCommentModelFactory());
		listview.setAdapter(adapter);
		getNewDataDelay(true);
	}

	/**
	 * With reset true, page is rewound so the request uses cursor 0; false reuses the cursor
	 * stored by the previous response.
	 */
	void getNewDataDelay(boolean reset) {
		dynamicEmptyView.setDynamicView();
		if (reset) {
			page.resetPage();
		}
		getActivity(page.getCursor());
	}

	/**
	 * Overloads Fragment's no-argument getActivity() with a long parameter; this form sends the
	 * request, while the no-argument form still returns the host. Nothing is requested while the
	 * fragment is detached.
	 */
	void getActivity(final long cursor) {
		Log.v("Msc", "cursor:" + cursor);
		if (getActivity() != null) {
			final long activityId = ((MovementDetailActivity) getActivity())
					.getActivityId();
			commentService.getComments(TBiz.ACTIVITY, activityId, cursor,
					page.getPageSize(), false, new Callback<TCommentPage>() {
						@Override
						public void onComplete(TCommentPage commentPage) {
							// Results that arrive after the fragment is detached are dropped.
							if (getActivity() != null) {
								// a zero cursor means the first page, so the list starts over
								if (cursor == 0) {
									adapter.clearList();
									listview.setMore(true);
								}
								handleCommentMsg(commentPage, cursor);
								dynamicEmptyView.setQuietView(R.string.comment_count);
								listview.onRefreshComplete();
							}
						}

						@Override
						public void onError(AppException ex) {
							super.onError(ex);
							dynamicEmptyView.setFaidedQuietView();
							listview.onRefreshComplete();
						}
					});
		}

	}

	/**
	 * Adds the converted comments and then stores the returned cursor. When page's cursor is 0
	 * after that, there are no further pages, so pull-up is turned off. The toast shows only if
	 * the request was not for the first page. Example: asking with cursor 40 and getting 0 back
	 * shows no_more_content; asking with 0 and getting 0 back only turns off paging.
	 */
	private void handleCommentMsg(TCommentPage commentPage, final long cursor) {
		adapter.addList(movementDetailDataService.getMovementDetailComment(
				commentPage, adapter.getList()));
		page.increasePage(commentPage.getCursor());
		if (page.getCursor() == 0) {
			if (cursor != 0) {
				ToastUtils.show(getActivity(), R.string.no_more_content);
			}
			listview.setMore(false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Changes the adapter's backing list through the data service, then notifies so the new row is
	 * drawn.
	 */
	public void insertComment(TComment tcomment) {
		movementDetailDataService.insertComment(adapter.getList(), tcomment);
		adapter.notifyDataSetChanged();
	}

	public void delete(SimpleItemEntity<TComment> model) {
		movementDetailDataService.delete(adapter.getList(), model);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Records a tracking event for the comment action on this activity; when checkVisitor returns
	 * false, it passes code 4 to the host's processCode.
	 */
	void movementCommentContainer() {
		long activityId = ((MovementDetailActivity) getActivity())
				.getActivityId();
		appTrackService.track("活动页", "评论", TBiz.ACTIVITY, activityId);
		if (!vistor.checkVisitor(getActivity())) {
			((MovementDetailActivity) getActivity()).processCode(
					4, null);
		}
	}

	@Override
	public boolean canScrollVertically(int i) {
		// Returns false until listview is assigned.
		return (null != listview ? listview.getRefreshableView()
				.canScrollVertically(i) : false);
	}

}
