/*
 * Lists the partners of the part-time job named by parttimeId in a pull-to-refresh list paged by
 * cursor. The first load and every pull-down reset the shared Page and replace the rows. Pull-up
 * appends the page at the current cursor. partenerService supplies the adapter's model factory and
 * also turns each result's items into adapter models. refreshComplete ends every request by
 * closing the pull indicator and setting the empty view's state.
 */
package com.belnevia.msc.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.user.TUserPage;
import com.belnevia.msc.service.FindFriendDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ToastUtils;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_common_pull_from_database)
public class PartenersActivity extends BaseActivity {

    /**
     * Supplied by whoever starts this screen; ParttimeWrapperActivity passes the last URI path
     * segment parsed as a long.
     */
    @Extra
    long parttimeId;

    @Inject
    TParttimeService.AsyncIface parttimeService;

    @ViewById
    DynamicEmptyView dynamicEmptyView;

    @ViewById
    PullToRefreshListView pullToRefreshListView;

    @Bean
    FindFriendDataService partenerService;

    /**
     * Created in afterViews, before the first request can complete.
     */
    SimpleModelAdapter adapter;

    /**
     * Shared by every request. Reset rewinds it, and a successful response advances it with the
     * returned cursor.
     */
    @Bean
    Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);

        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.parteners_title));
    }

    @AfterViews
    void afterViews() {
        // The empty view is displayed only while the adapter has no rows, so its loading, empty
        // and failed states matter only then.
        pullToRefreshListView.setEmptyView(dynamicEmptyView);

        adapter = new SimpleModelAdapter(this, partenerService.getModelFactory());
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        getDataDelay(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        getDataDelay(false);
                    }
                });

        // The initial load goes through the reset path, so the first request starts from a rewound
        // cursor.
        getDataDelay(true);
    }

    @UiThread
    void getDataDelay(boolean blResetRefresh) {
        // The empty view is switched to its in-progress state before each request. refreshComplete
        // swaps it to the quiet or failed state afterwards.
        dynamicEmptyView.setDynamicView();
        if (blResetRefresh) {
            // Rewinding happens before getData reads page.getCursor, so a reset request asks for
            // the first page.
            page.resetPage();
        }

        getData(blResetRefresh);
    }

    private void getData(final boolean blResetRefresh) {
        // Cursor and page size are read when the request is sent, not when its answer arrives.
        parttimeService.getPartners(parttimeId, page.getCursor(),
                page.getPageSize(), new Callback<TUserPage>() {
                    @Override
                    public void onComplete(TUserPage result) {
                        // Rows are cleared only when the reset answer arrives, so the old list
                        // stays visible during a pull-down. setMore(true) re-enables load-more
                        // that a short page or a failed reset had turned off.
                        if (blResetRefresh) {
                            adapter.clearList();
                            pullToRefreshListView.setMore(true);
                        }
                        adapter.addList(partenerService.getPartners(result.getItems()));
                        adapter.notifyDataSetChanged();

                        // A page shorter than the page size ends load-more. For example, with a
                        // page size of 20 and 7 items, load-more is turned off, and the toast
                        // appears only if the cursor is also null.
                        if (result.getItems().size() < page.getPageSize()) {
                            pullToRefreshListView.setMore(false);
                            if (result.getCursor() == null) {
                                ToastUtils.show(getApplicationContext(), R.string.no_more_content);
                            }
                        }

                        refreshComplete(true);
                        // The cursor advances only on success. After a failed load-more, pull-up
                        // retries the same cursor.
                        page.increasePage(result.getCursor());
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);

                        // The cursor was already rewound, so load-more stays off until a reset
                        // succeeds.
                        if (blResetRefresh) {
                            pullToRefreshListView.setMore(false);
                        }
                        refreshComplete(false);
                    }
                });
    }

    @UiThread
    void refreshComplete(boolean blSuccess) {
        pullToRefreshListView.onRefreshComplete();
        if (blSuccess) {
            dynamicEmptyView.setEmptyQuietView();
        } else {
            dynamicEmptyView.setFaidedQuietView();
        }
    }

}
