/*
 * Shows a user's credit records in a pull-to-refresh list paged by a server cursor, or, when url
 * is set, a single web view entry with paging turned off. afterViews wires up the adapter and then
 * either starts the first load or adds the web item. Pull-down restarts from the first page
 * through netGetData, and pull-up appends through getCredits(false). creditDetailService turns
 * each response into list items, and page carries the cursor from one request to the next.
 */
package com.belnevia.msc.fragments;

import com.belnevia.msc.R;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.WebViewItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.service.CreditDetailService;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.apache.commons.lang3.StringUtils;

public class CreditDetailFragment extends BaseScrollableFragment {
	PullToRefreshListView listView;
	SimpleModelAdapter adapter;
	CreditDetailService creditDetailService;
	@Inject
	TUserService.AsyncIface userService;

	Page page;
	DynamicEmptyView dynamicEmptyView;
	String url;

	/**
	 * Dereferences listView, dynamicEmptyView, page and creditDetailService, so these must already
	 * be assigned; a null or empty url selects the paged credit list.
	 */
	void afterViews() {
		adapter = new SimpleModelAdapter(getActivity(),
				creditDetailService.getFactory());
		listView.setEmptyView(dynamicEmptyView);
		listView.setAdapter(adapter);
		if (StringUtils.isEmpty(url)) {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					netGetData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
					getCredits(false);
				}
			});
			netGetData();
		} else {
			// a given url is shown as a single web view item without paging
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			adapter.addItem(ItemEntityCreator.create(url).setModelView(
					WebViewItemView_.class));
			adapter.notifyDataSetChanged();
		}
	}

	void netGetData() {
		// Shows the loading state and rewinds the cursor, then asks getCredits to clear the list
		// only when the first page arrives, so the old rows stay visible until then.
		dynamicEmptyView.setDynamicView();
		page.resetPage();
		getCredits(true);
	}

	/**
	 * With blResetRefresh true, the adapter is cleared inside the callback before the new page is
	 * added; pull-up passes false so rows are appended. Both outcomes end in loadFinished, so the
	 * pull indicator always stops.
	 */
	private void getCredits(final boolean blResetRefresh) {
		userService.getCredits(page.getCursor(), page.getPageSize(),
				new Callback<TContentPage>() {

					@Override
					public void onComplete(TContentPage result) {
						if (blResetRefresh) {
							adapter.clearList();
						}
						dynamicEmptyView.setEmptyQuietView();
						handleResult(result);
						loadFinished();
					}

					@Override
					public void onError(AppException ex) {
						super.onError(ex);
						dynamicEmptyView.setFaidedQuietView();
						loadFinished();
					}
				});
	}

	private void handleResult(TContentPage result) {
		adapter.addList(creditDetailService.getCreditDetailItems(result
				.getItems()));
		// An empty page ends paging; the toast shows only when the request was past the first page
		// (cursor not 0), because page still holds the request's cursor until increasePage below.
		if (result.getItems().size() == 0) {
			listView.setMore(false);
			if (page.getCursor() != 0) {
				ToastUtils.show(getActivity(), R.string.no_more_content);
			}
		}
		adapter.notifyDataSetChanged();
		// Stores the server's next cursor for the following pull-up.
		page.increasePage(result.getCursor());
	}

	private void loadFinished() {
		listView.onRefreshComplete();
	}

	@Override
	public boolean canScrollVertically(int i) {
		// Returns false until listView is assigned, so the container treats the fragment as not
		// scrollable.
		return (null != listView ? listView.getRefreshableView()
				.canScrollVertically(i) : false);
	}

}
