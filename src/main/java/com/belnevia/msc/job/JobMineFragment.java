/*
 * Shows one category of the user's part-time orders, chosen by the type argument that is sent to
 * getPtOrders, in a pull-to-refresh list paged by cursor. It keeps the same cached-list pattern as
 * the favourites list: a recreated view reuses the rows, and otherwise the first page is fetched.
 * When the last page arrives a tip row is appended. A local refreshOrder broadcast reloads the
 * list from the first page.
 */
package com.belnevia.msc.job;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseFragment;
import com.belnevia.msc.job.services.JobMineDataService;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtOrderPage;
import com.belnevia.msc.utils.Page;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_order)
public class JobMineFragment extends BaseFragment {

	@ViewById
	PullToRefreshListView pullToRefreshListView;

	@ViewById
	TextView tv_marquee_next;

	@ViewById
	DynamicEmptyView dynamicEmptyView;

	@FragmentArg
	int type;

	@Bean
	JobMineDataService jobMineDataService;

	@Bean
	Page page;

	private SimpleModelAdapter adapter;

	@Inject
	TParttimeService.AsyncIface tParttimeService;

	private List<SimpleItemEntity> list;

	private boolean hasMore = true;

	@AfterViews
	void afterViews() {

		adapter = new SimpleModelAdapter(getActivity(), jobMineDataService.getModelFactory());
		pullToRefreshListView.setMore(hasMore);
		pullToRefreshListView.setEmptyView(dynamicEmptyView);
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				dynamicEmptyView.setDynamicView();
				delayGetData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				netGetData(false);
			}
		});
		// Only type 8 shows the marquee text; every other type hides it.
		if (type == 8) {
			tv_marquee_next.setVisibility(View.VISIBLE);
		} else {
			tv_marquee_next.setVisibility(View.GONE);
		}

		dynamicEmptyView.setDynamicView();

		action();
	}

	private void action() {
		if (list != null) {
			loadCacheData();
		} else {
			list = new ArrayList<SimpleItemEntity>();
			netGetData(true);
		}
	}

	private void loadCacheData() {
		dynamicEmptyView.setEmptyQuietView();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@UiThread
	void delayGetData() {
		netGetData(true);
	}

	private void netGetData(final boolean isRefresh) {

		// Refresh starts at cursor 0L; the type filters which orders the service returns.
		tParttimeService.getPtOrders(isRefresh ? 0L : page.getCursor(), page.getPageSize(), type, false, new Callback<TPtOrderPage>() {
			@Override
			public void onComplete(TPtOrderPage result) {
				super.onComplete(result);
				// getActivity is null once the fragment is detached, so late responses skip all
				// view updates.
				if(getActivity() != null){
					handleData(isRefresh, result);
					// After a successful load the empty view shows the job_mine_empty text, which
					// appears only when no rows exist.
					dynamicEmptyView.setQuietView(R.string.job_mine_empty);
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

	private void handleData(boolean isRefresh, TPtOrderPage tPtOrderPage) {
		if (isRefresh) {
			// A refresh resets paging and re-enables loading more before the new rows are added.
			page.resetPage();
			list.clear();
			pullToRefreshListView.setMore(true);
		}
		list.addAll(jobMineDataService.getWrapperList(tPtOrderPage));

		// Last page reached: stop loading more and append the tip item
		if (tPtOrderPage.getItems().size() < page.getPageSize()) {
			pullToRefreshListView.setMore(false);
			// The tip is appended only behind existing rows; for example, with page size 20 and 5
			// items it follows the 5 rows, while 0 items leaves the list empty so the empty view
			// shows.
			if(!list.isEmpty()){
				list.add(jobMineDataService.getTip(getActivity()));
			}
		}
		adapter.setList(list);
		// The response cursor is handed to page so the next load-more call continues from it.
		page.increasePage(tPtOrderPage.getCursor());
	}

	private void loadFinish() {
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Saved so a recreated view starts with the same load-more state.
		hasMore = pullToRefreshListView.hasMore();
	}

	@Receiver(actions = "com.belnevia.msc.action.refreshOrder", local = true)
	void updateList(Intent intent){
		// A refresh from cursor 0 replaces the list, so acknowledged orders show their new state.
		netGetData(true);
	}

}
