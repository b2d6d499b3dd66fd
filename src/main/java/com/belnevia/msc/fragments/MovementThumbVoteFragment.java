/*
 * Shows the vote attached to the host MovementDetailActivity's activity as a list built by
 * movementDetailDataService.getThumbVotes. afterViews sets up the adapter and fetches once, and
 * loginSuccessAndRefresh fetches again. Each response replaces the whole list instead of appending
 * to it.
 */
package com.belnevia.msc.fragments;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.activities.MovementDetailActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.vote.TVote;
import com.belnevia.msc.openapi.vote.TVoteService;
import com.belnevia.msc.service.MovementDetailDataService;
import com.belnevia.widget.views.DynamicEmptyView;

public class MovementThumbVoteFragment extends BaseScrollableFragment {

	PullToRefreshListView listView;
	DynamicEmptyView dynamicEmptyView;
	MovementDetailDataService movementDetailDataService;
	@Inject
	private TVoteService.AsyncIface voteService;
	SimpleModelAdapter adapter;

	void afterViews() {
		listView.setEmptyView(dynamicEmptyView);
		adapter = new SimpleModelAdapter(getActivity(),
				movementDetailDataService.getModelFactory());
		listView.setAdapter(adapter);
		getVote();
	}

	private void getVote() {
		long activityId = ((MovementDetailActivity) getActivity())
				.getActivityId();
		// On error the list is left as it is, and only the empty view switches to its failed
		// state.
		voteService.getVote(TBiz.ACTIVITY, activityId, new Callback<TVote>() {

			@Override
			public void onComplete(TVote genericResult) {
				convertResult(genericResult);
				dynamicEmptyView.setEmptyQuietView();
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				dynamicEmptyView.setFaidedQuietView();
			}
		});
	}

	private void convertResult(TVote vote) {
		// Clearing before adding makes each fetch replace the shown items.
		if (adapter.getList() != null) {
			adapter.clearList();
		}
		adapter.addList(movementDetailDataService.getThumbVotes(vote));
		adapter.notifyDataSetChanged();
	}

	void loginSuccessAndRefresh() {
		getVote();
	}

	@Override
	public boolean canScrollVertically(int i) {
		// Returns false until listView is assigned.
		return (null != listView ? listView.getRefreshableView()
				.canScrollVertically(i) : false);
	}
}
