/*
 * Shows a paged list of questions filtered by the tag, board and type passed in the fragment
 * arguments. afterViews binds an adapter, built from the main-list data service's model factory,
 * and a pull-to-refresh listener. Pulling down reloads from the first page, and pulling up appends
 * the next page. getQuestions sends the shared Page cursor and size to the async question service.
 * Its callback passes results to handleData, which converts them to list rows, sets the "more"
 * flag and advances the cursor.
 */
package com.belnevia.msc.qa.fragments;

import com.belnevia.msc.R;
import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseScrollableFragment;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.question.TQuestionPage;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.qa.services.QaMainListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

public class QuestionListFragment extends BaseScrollableFragment {

	int tagId;
	long boardId;
	int type;

	@Inject
	TQuestionService.AsyncIface questionService;

	QaMainListDataService mainListDataService;

	PullToRefreshListView listView;
	DynamicEmptyView dynamicEmptyView;

	private SimpleModelAdapter adapter;

	Page page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; any key that is absent reads as 0 from the Bundle,
		// so the query then uses 0 for that filter.
		tagId = getArguments().getInt("tagId");
		boardId = getArguments().getLong("boardId");
		type = getArguments().getInt("type");
	}

	void afterViews() {
		listView.setEmptyView(dynamicEmptyView);
		adapter = new SimpleModelAdapter(getActivity(), mainListDataService.getModelFactory());

		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh action string goes out on the default EventBus, so other subscribers
				// can react, before this list reloads itself.
				EventBus.getDefault().post("com.belnevia.msc.action.refresh");
				delayNetGetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Passing false keeps the current cursor, so the result is appended after the rows
				// already shown.
				getQuestions(false);
			}
		});
		dynamicEmptyView.setDynamicView();
		delayNetGetData();
	}

	public void delayNetGetData() {
		getQuestions(true);
	}

	private void getQuestions(final boolean blResetRefresh) {
		if (blResetRefresh) {
			// A full refresh starts the request from a reset cursor; handleData later clears the
			// adapter to match.
			page.resetPage();
		}
		questionService.getQuestions(page.getCursor(), page.getPageSize(), boardId, type, tagId,
				new Callback<TQuestionPage>() {
					@Override
					public void onComplete(TQuestionPage result) {
						// The reply can arrive after the fragment has left its activity;
						// getActivity() is then null and no view is touched.
						if (getActivity() != null) {
							handleData(blResetRefresh, result);
							dynamicEmptyView.setEmptyQuietView();
							loadFinish();
						}
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						if (getActivity() != null) {
							dynamicEmptyView.setFaidedQuietView();
							loadFinish();
						}
					}
				});
	}

	private void loadFinish() {
		listView.onRefreshComplete();
	}

	private void handleData(boolean blResetRefresh, TQuestionPage result) {
		if (blResetRefresh) {
			adapter.clearList();
			// The page is reset again before increasePage below, so the cursor is rebuilt from the
			// server's value.
			page.resetPage();
		}
		adapter.addList(mainListDataService.getMainQuestions(result.getItems(), ""));
		listView.setMore(true);
		// A short page means the list has ended. For example, with a page size of 20, a reply of 7
		// items turns "more" off. The toast is shown only when the cursor is not 0.
		if (result.getItems().size() < page.getPageSize()) {
			listView.setMore(false);
			if (page.getCursor() != 0) {
				ToastUtils.show(getActivity(), R.string.no_more_content);
			}

		}
		// The server-supplied cursor is stored here, and the next pull-up request sends it back.
		page.increasePage(result.getCursor());
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until the list view exists, so a parent never waits on a missing child.
		return listView != null && listView.getRefreshableView().canScrollVertically(direction);
	}

}
