/*
 * Lets the user vote in the poll of the host MovementDetailActivity's activity and then shows the
 * results. The last TVote from the server is cached in vote. covertChoice and convertResult each
 * act for only one value of vote.isVoted(), so calling both shows the choice panel before voting
 * and the statistics panel after it. getData loads the vote, onResume redraws from the cache and
 * reloads if loginCheck passes, and movementVote submits the chosen item ids and redraws from the
 * vote that comes back.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.R;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belnevia.msc.activities.MovementDetailActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.vote.TVote;
import com.belnevia.msc.openapi.vote.TVoteItem;
import com.belnevia.msc.openapi.vote.TVoteService;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.ProgressView;
import com.belnevia.msc.views.SelectView;
import com.belnevia.msc.views.StatisticsView;
import com.belnevia.widget.common.SharedPrefer;
import com.belnevia.widget.utils.ProgressUtils;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MovementVoteFragment extends BaseScrollableFragment {

	StatisticsView progressbarView;
	PullToRefreshScrollView scrollview;
	@Inject
	private TVoteService.AsyncIface voteService;

	ViewGroup movementVoteContainer;
	ViewGroup movementVoteContainerHas;
	TextView movementVoteTitle1;
	TextView movementVoteTitle2;
	SelectView selectView;
	TextView movementVoteResult;
	Visitor vistor;
	DynamicEmptyView dynamicEmptyView;
	TVote vote;
	@Inject
	SharedPrefer sharedPrefer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	void afterViews() {
		scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getNewDataDelay(true);
					}
				});
		// The first load goes through the cache check, so a vote already held is not fetched again
		// when the views are rebuilt.
		getNewDataDelay(false);
	}

	// loads only when nothing is cached yet, unless a refresh is forced
	void getNewDataDelay(boolean newData) {
		if (vote == null || newData) {
			dynamicEmptyView.setDynamicView();
			getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws from the cached vote at once, so the screen is filled before any reload answers.
		if (vote != null) {
			covertChoice(vote);
			convertResult(vote);
			dynamicEmptyView.setQuietView();
			scrollview.onRefreshComplete();
		}
		if (sharedPrefer.loginCheck()) {
			getNewDataDelay(true);
		}
	}

	void getData() {
		if (getActivity() != null) {
			long activityId = ((MovementDetailActivity) getActivity())
					.getActivityId();
			Log.v("Msc", "activityId:" + activityId);
			voteService.getVote(TBiz.ACTIVITY, activityId,
					new Callback<TVote>() {
						@Override
						public void onComplete(TVote genericResult) {
							// The vote is cached even if the fragment has detached, so the next
							// onResume can draw it.
							vote = genericResult;
							if (getActivity() == null) {
								return;
							}
							covertChoice(vote);
							convertResult(vote);
							dynamicEmptyView.setQuietView();
							scrollview.onRefreshComplete();
						}

						@Override
						public void onError(AppException ex) {
							super.onError(ex);
							// A failed refresh keeps the vote already shown; the failed view
							// appears only when nothing is cached.
							if (vote == null) {
								dynamicEmptyView.setFaidedQuietView();
							} else {
								dynamicEmptyView.setQuietView();
							}
							scrollview.onRefreshComplete();
						}
					});
		}
	}

	/**
	 * Acts only on a vote not yet cast. It fills both titles with the vote body and passes the
	 * item titles to selectView in server order, along with the vote's limit, so selection indexes
	 * match positions in vote.getItems(). It then shows the choice container and hides the result
	 * container.
	 */
	void covertChoice(TVote vote) {
		if (!vote.isVoted()) {
			Log.v("Msc", "covertChoice");
			movementVoteTitle1.setText(vote.getContent().getBody());
			movementVoteTitle2.setText(vote.getContent().getBody());
			List<String> list = new ArrayList<String>();
			for (TVoteItem item : vote.getItems()) {
				list.add(item.getTitle());
			}
			selectView.setChoiceList(list, vote.getLimit());
			movementVoteContainer.setVisibility(View.VISIBLE);
			movementVoteTitle1.setVisibility(View.VISIBLE);
			movementVoteContainerHas.setVisibility(View.GONE);
			movementVoteTitle2.setVisibility(View.GONE);
		}
	}

	void convertResult(TVote vote) {
		if (vote.isVoted()) {
			Log.v("Msc", "convertResult");
			movementVoteTitle1.setText(vote.getContent().getBody());
			movementVoteTitle2.setText(vote.getContent().getBody());
			ArrayList<ProgressView.ProgressContent> list = new ArrayList<ProgressView.ProgressContent>();
			StringBuilder sb = new StringBuilder();
			// Each item becomes a progress row with its count and percent, and the titles of the
			// items the user voted for are joined, each followed by the separator.
			for (TVoteItem item : vote.getItems()) {
				ProgressView.ProgressContent content = new ProgressView.ProgressContent();
				content.desc = item.getTitle();
				content.progess = item.getVoteCount();
				content.percent = item.getVotePercent();
				list.add(content);
				if (item.isVoted()) {
					sb.append(item.getTitle()).append("、");
				}
			}

			// drop the trailing separator
			if (sb.length() > 0) {
				movementVoteResult.setText(getString(R.string.vote_result,
						sb.substring(0, sb.length() - 1)));
			}
			progressbarView.setStatistics(list);
			movementVoteContainerHas.setVisibility(View.VISIBLE);
			movementVoteTitle2.setVisibility(View.VISIBLE);
			movementVoteContainer.setVisibility(View.GONE);
			movementVoteTitle1.setVisibility(View.GONE);
		}
	}

	void movementVote() {
		// Runs only when checkVisitor returns false and a vote is loaded; an empty selection shows
		// a toast and sends nothing.
		if (!vistor.checkVisitor(getActivity())) {
			if (vote != null) {
				ArrayList<Integer> indexs = selectView.getSelectedIndex();
				if (indexs.size() == 0) {
					ToastUtils.show(getActivity(), R.string.vote_choose_empty);
				} else {
					// The indexes map to vote.getItems() positions because covertChoice built the
					// choice list in that order, and the Set drops any repeated id.
					Set<Long> ids = new HashSet<Long>();
					for (int index : indexs) {
						ids.add(vote.getItems().get(index).getId());
					}

					ProgressUtils.showProgress(getActivity());
					voteService.vote(vote.getId(), ids,
							new Callback<TVote>() {
								@Override
								public void onComplete(TVote vote2) {
									if (getActivity() != null) {
										// A point reward is announced only when it is above zero.
										if (vote2.getPoint() > 0) {
											ToastUtils.showSuper(
													getActivity(),
													getString(R.string.vote_success_point,
															vote2.getPoint()));
										}
										// The returned vote replaces the cache, and redrawing with
										// it switches panels according to its isVoted flag.
										vote = vote2;
										covertChoice(vote);
										convertResult(vote);
										ProgressUtils.hideProgress();
									}

								}

								@Override
								public void onError(AppException ex) {
									super.onError(ex);
									ProgressUtils.hideProgress();
								}
							});
				}
			}
		}
	}

	@Override
	public boolean canScrollVertically(int i) {
		// Returns false until scrollview is assigned.
		return (null != scrollview ? scrollview.getRefreshableView()
				.canScrollVertically(i) : false);
	}

}
