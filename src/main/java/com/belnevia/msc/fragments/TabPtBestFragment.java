/*
 * Shows a pull-to-refresh list of items fetched page by page from an async feed service, with a
 * shared cursor-based Page deciding where each request starts. afterViews builds the adapter and
 * listeners and starts the first load. Pulling down resets the page and reloads, and pulling up
 * appends the next page. Each response stores the new cursor, fills the adapter (clearing it first
 * on a reset), decides whether more pages exist and ends the refresh. While resumed, the fragment
 * listens on the default EventBus, and a View event scrolls to the top and refreshes.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.feed.TPtBestPage;
import com.belnevia.msc.service.PtBestListDataService;
import com.belnevia.msc.utils.ListScrollHelper;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import de.greenrobot.event.EventBus;

import org.apache.thrift.async.AsyncMethodCallback;

/**
 * 最受欢迎
 */
public class TabPtBestFragment extends BaseTitleBarFragment
{
	DynamicEmptyView dynamicEmptyView;
	PullToRefreshListView listView;
	/**
	 * Holds the cursor and page size shared by every request; it is reset before a fresh load and
	 * advanced from each response.
	 */
	Page page;
	@Inject
	TFeedService.AsyncIface feedService;

	private SimpleModelAdapter adapter;
	PtBestListDataService service;

	@Override
	protected void initTitleBar(TitleBar titleBar)
	{
		super.initTitleBar(titleBar);
		titleBar.setMode(1);
		titleBar.setTitleName(R.string.title_pt_best);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setContentView(R.layout.base_list_view);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	void afterViews()
	{
		// Setup and the first request run only when hasLoaded() returns false.
		if (!hasLoaded())
		{
			adapter = new SimpleModelAdapter(getActivity(), service.getModelFactory());
			listView.setAdapter(adapter);
			listView.setEmptyView(dynamicEmptyView);
			// Load-more starts on; handleResult turns it off once a short or final page arrives.
			listView.setMore(true);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
			{
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					// Shows the loading view again and re-enables load-more, which an earlier last
					// page may have turned off.
					dynamicEmptyView.setDynamicView();
					listView.setMore(true);
					getPtBest(true);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
				{
					getPtBest(false);
				}
			});
			dynamicEmptyView.setDynamicView();
			getPtBest(true);
		}
	}

	void getPtBest(final boolean reset)
	{
		// A reset starts from the first cursor; otherwise the cursor saved from the last response
		// fetches the next page.
		if (reset)
			page.resetPage();
		feedService.getPtBests(page.getCursor(), page.getPageSize(), new AsyncMethodCallback<TPtBestPage>()
		{
			@Override
			public void onComplete(TPtBestPage result)
			{
				dynamicEmptyView.setQuietView(R.string.hint_listview_empty_normal);
				// Stored so the next pull-up continues after this page.
				page.setCursor(result.getCursor());
				handleResult(result, reset);
				loadFinish(reset);
			}

			@Override
			public void onError(Exception e)
			{
				// loadFinish still runs so the refresh indicator stops after a failure.
				dynamicEmptyView.setFaidedQuietView();
				loadFinish(reset);
			}
		});
	}

	private void handleResult(TPtBestPage result, boolean reset)
	{
		if (reset)
			adapter.clearList();
		adapter.addList(service.getPtBestList(result));

		// The list ends when fewer items than the page size arrive or the cursor is 0. For
		// example, a page size of 20 with 12 items turns load-more off. The toast shows only on
		// pull-up, so a short first page stays quiet.
		if (result.getItems().size() < page.getPageSize() || result.getCursor().longValue() == 0L)
		{
			listView.setMore(false);
			if (!reset)
				ToastUtils.show(getContext(), "没有更多了~");
		}
	}

	private void loadFinish(boolean reset)
	{
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		// After a reset the list jumps to its first row so the new first page is visible.
		if (reset)
			listView.getRefreshableView().setSelectionFromTop(0, 0);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Unregistered while paused so the EventBus reaches this fragment only while it is
		// resumed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		EventBus.getDefault().register(this);
	}

	/**
	 * Handles a View event posted on the EventBus: scrolls to the top and forces a pull-from-start
	 * refresh, which invokes onPullDownToRefresh and reloads the first page.
	 */
	public void onEvent(View view)
	{
		ListScrollHelper.smoothScrollToPositionFromTop(listView.getRefreshableView(), 0);
		listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setRefreshing();
	}

	@Override
	protected void dataChangeNeedRefresh()
	{
		listView.setMore(true);
		getPtBest(true);
	}

}
