/*
 * Shows wallet transactions as a pull-to-refresh list that is loaded page by page from the pay
 * service. Pulling down reloads from cursor 0, and pulling up continues from the stored cursor.
 * Each reply is converted by PaymentListService, appended to the adapter, and decides whether more
 * pages can be requested. A shared empty view shows the loading, empty or failed state, and
 * tapping a transaction opens its detail screen.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.PaymentListItemview_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.pay.TAType;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.pay.TTransaction;
import com.belnevia.msc.openapi.pay.TTransactionPage;
import com.belnevia.msc.service.PaymentListService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

public class PaymentDetailActivity extends BaseActivity {

	DynamicEmptyView dynamicEmptyView;

	PullToRefreshListView list_view;

	SimpleModelAdapter adapter;

	PaymentListService paymentListService;

	@Inject
	TPayService.AsyncIface payService;

	Page page;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		titleBar.setTitleName(R.string.payment_detail_title);
	}

	void afterViews() {
		list_view.setEmptyView(dynamicEmptyView);
		adapter = new SimpleModelAdapter(this,paymentListService.getFactory());
		list_view.setAdapter(adapter);
		
		list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataDelay(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataDelay(false);
			}
		});

		getDataDelay(true);
	}


	/**
	 * Puts the empty view into its loading state before the request is sent.
	 */
	void getDataDelay(boolean blResetRefresh) {
		dynamicEmptyView.setDynamicView();
		getData(blResetRefresh);
	}

	void getData(final boolean blResetRefresh) {

		// A refresh starts at cursor 0, and a load-more uses the cursor from the previous reply.
		payService.getTransactions(blResetRefresh ? 0 : page.getCursor(), page.getPageSize(), TAType.WALLET, new Callback<TTransactionPage>() {

			@Override
			public void onComplete(TTransactionPage result) {
				if (blResetRefresh) {
					adapter.clearList();
					list_view.setMore(true);
				}
				
				adapter.addList(paymentListService.getPaymentList(result.getItems()));
				
				page.setCursor(result.getCursor());

				// A short page or a zero cursor ends paging: with a page size of 20, a reply of 12
				// items disables pull-up. The end-of-list tip is added only on a load-more.
				if (result.getItems().size() < page.getPageSize()|| (page.getCursor()==0)) {
					list_view.setMore(false);
					if(!blResetRefresh){
						adapter.addItem(paymentListService.getTip());
					}
				}
				adapter.notifyDataSetChanged();
				refreshComplete(true);
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
				refreshComplete(false);
			}

		});
	}

	/**
	 * The pull indicator stops either way; success shows the quiet empty message and failure shows
	 * the failed view.
	 */
	private void refreshComplete(boolean blSuccess) {
		list_view.onRefreshComplete();
		if (blSuccess) {
			dynamicEmptyView.setEmptyQuietView();
			dynamicEmptyView.setQuietView(R.string.payment_detail_empty);
		} else {
			dynamicEmptyView.setFaidedQuietView();
		}
	}
	
	void myListItemClicked(SimpleItemEntity<TTransaction> entity){
		// Only rows built with PaymentListItemview_ open the detail screen, so the tip row does
		// nothing when tapped.
		if(entity.getModelView() == PaymentListItemview_.class){
			PaymentInfoActivity_.intent(this).tTransaction(entity.getContent()).start();
		}
	}
}
