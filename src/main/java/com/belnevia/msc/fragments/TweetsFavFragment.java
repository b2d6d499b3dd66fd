/*
 * Shows the user's favourite feeds (TFeedType.FAV) in a pull-to-refresh list, loaded page by page.
 * afterViews wires the listeners and adapter and requests the first page. Pulling down resets the
 * page cursor, and pulling up continues from it. Each request passes its cursor to the callback,
 * where a cursor of 0 marks a first page that clears the list, and handleResult appends items and
 * advances the page from the response cursor.
 */
package com.belnevia.msc.fragments;

import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.feed.TFeedType;
import com.belnevia.msc.service.TweetListDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

/**
 * 我的收藏
 */
public class TweetsFavFragment extends BaseFragment
{
	@Inject
	TFeedService.AsyncIface feedService;
	Visitor vistor;
	PullToRefreshListView tweetListView;
	DynamicEmptyView dynamicEmptyView;
	TweetListDataService tweetListService;
	Page page;

	private SimpleModelAdapter adapter;

	void afterViews()
	{
		tweetListView.setDividerDrawable(null);
		tweetListView.setEmptyView(dynamicEmptyView);
		tweetListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				// true resets the page, so the list reloads from its first page.
				getNewDataDelay(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				getNewDataDelay(false);
			}

		});
		adapter = new SimpleModelAdapter(getActivity(), tweetListService.getModelFactory());
		tweetListView.setAdapter(adapter);
		getNewDataDelay(true);
	}

	void getNewDataDelay(boolean reset)
	{
		// Shows the loading view before every request, reset or not.
		dynamicEmptyView.setDynamicView();
		if (reset)
			page.resetPage();
		getTweet(page.getCursor());
	}

	void getTweet(final long cursor)
	{
		feedService.getFeeds(TFeedType.FAV, cursor, page.getPageSize(), new Callback<TFeedPage>()
		{
			@Override
			public void onComplete(TFeedPage result)
			{
				// A cursor of 0 marks a first page: old rows are cleared and load-more is
				// re-enabled, since an earlier empty page may have turned it off.
				if (cursor==0)
				{
					adapter.clearList();
					tweetListView.setMore(true);
				}
				
				handleResult(result, cursor);
				// The ListView shows this empty view only when the adapter has no rows.
				dynamicEmptyView.setEmptyQuietView();
				tweetListView.onRefreshComplete();
			}

			@Override
			public void onError(AppException ex)
			{
				// Runs the base Callback error handling first, then shows the failed view and
				// stops the refresh indicator.
				super.onError(ex);
				dynamicEmptyView.setFaidedQuietView();
				tweetListView.onRefreshComplete();
			}
		});
	}

	private void handleResult(final TFeedPage result, long cursor)
	{
		adapter.addList(tweetListService.getFeeds(result.getItems()));
		adapter.notifyDataSetChanged();
		// Only an empty page ends loading; a short non-empty page leaves load-more on, so the next
		// pull-up fetches and finds nothing.
		if (result.getItems().size()==0)
		{
			tweetListView.setMore(false);
			// The request's own cursor decides this. An empty first page shows
			// the empty view, not the toast.
			if (cursor!=0L)
			{
				ToastUtils.show(getActivity(), R.string.data_nomore);
			}
		}
		// The page advances only when a response arrives, so after a failed request the next
		// pull-up asks for the same cursor again.
		page.increasePage(result.getCursor());
	}

}
