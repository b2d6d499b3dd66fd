/*
 * Lists activities in a pull-to-refresh list filtered by a type picked from a drop-down menu under
 * the title bar, paging with a server cursor. A launch URI that matches code 33, 34 or 35 is
 * forwarded to the detail screen, and this screen finishes without building its list. Each load
 * runs getData, then netGetData; the response goes to handleData, which replaces or appends rows
 * and stores the next cursor, and then loadFinish ends the refresh indicators.
 */
package com.belnevia.msc.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.inject.Inject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.msc.R;
import com.belnevia.msc.launcher.MscUriMatch;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.activity.TActivityPage;
import com.belnevia.msc.openapi.activity.TActivityService;
import com.belnevia.msc.openapi.activity.TActivityType;
import com.belnevia.msc.service.MovementDataService;
import com.belnevia.msc.utils.Page;
import com.belnevia.msc.views.MovementMenuView;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.views.DynamicEmptyView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.thrift.async.AsyncMethodCallback;

@EActivity(R.layout.movement_list_activity)
public class MovementListActivity extends BaseActivity {

    @ViewById(R.id.twitter_listview)
    PullToRefreshListView pullToRefreshListView;

    private SimpleModelAdapter adapter;

    @Bean
    MscUriMatch mscUriMatch;

    @ViewById(R.id.movement_menu)
    MovementMenuView movementMenuView;

    @Bean
    MovementDataService movementDataService;

    @Inject
    TActivityService.AsyncIface activityService;

    @Bean
    Page page;

    @ViewById(R.id.emptyView)
    DynamicEmptyView dynamicEmptyView;

    private TActivityType tActivityType;

    /**
     * Cleared by onCreate when it forwards a URI, so afterViews skips all setup for a screen that
     * is already finishing.
     */
    private boolean isAfterView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // For the three matched codes, the first path segment is parsed as the activity id. Code
        // 34 also sets scrollToComment and code 35 sets scrollToVote.
        int code = mscUriMatch.match(uri);
        if (code == 33) {
            MovementDetailActivity_.intent(this).activityId(Long.valueOf(uri.getPathSegments().get(0))).start();
            isAfterView = false;
            finish();
        } else if (code == 34) {
            MovementDetailActivity_.intent(this).activityId(Long.valueOf(uri.getPathSegments().get(0))).scrollToComment(true).start();
            isAfterView = false;
            finish();
        } else if (code == 35) {
            MovementDetailActivity_.intent(this).activityId(Long.valueOf(uri.getPathSegments().get(0))).scrollToVote(true).start();
            isAfterView = false;
            finish();
        }
    }

    @AfterViews
    void afterViews() {
    	if (!isAfterView) {
    		return;
    	}
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.layout_anim_menu_enter);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        pullToRefreshListView.getRefreshableView().setLayoutAnimation(controller);
        // The list starts unfiltered before the first load.
        tActivityType = TActivityType.ALL;
        adapter = new SimpleModelAdapter(this, movementDataService.getFactory());
        pullToRefreshListView.setEmptyView(dynamicEmptyView);
        pullToRefreshListView.getRefreshableView().setAdapter(adapter);
        // Pulling down reloads from the start, and pulling up appends the next page from the
        // stored cursor.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(false);
            }
        });
        movementMenuView.setListener(new MovementMenuView.OnMenuSelectedListener() {

            @Override
            public void onSelected(String selectedStr, int position, TActivityType typeName) {
                // Choosing a type updates the title, stores the filter and reloads from cursor 0
                // with the title bar showing its refreshing state.
                getTitleBar().setTitleName(selectedStr);
                tActivityType = typeName;
                getTitleBar().setRefreshing(true);
                getData(true);
                if ( typeName == TActivityType.ALL) {

                } else if ( typeName == TActivityType.TODAY) {

                } else if (typeName  == TActivityType.TO_BEGIN) {

                } else if (typeName == TActivityType.ENDED) {

                }
            }
        });
        movementMenuView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the menu by any means turns the title arrow back down.
                getTitleBar().downTitleArrow();
            }
        });
        getData(true);
    }

    @Override
    protected void initTitleBar(final TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitleName(R.string.movement);
        titleBar.enableShowTitleArrow(true);
        titleBar.downTitleArrow();
        titleBar.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title click opens the filter menu below the title bar and flips the arrow
                // up.
                movementMenuView.showAsDropDown(titleBar);
                getTitleBar().upTitleArrow();
            }
        });
    }

    void getData(boolean isRefresh) {
        // Each load first shows the loading state and re-enables loading more, before the response
        // can disable it again.
        dynamicEmptyView.setDynamicView();
        pullToRefreshListView.setMore(true);
        netGetData(isRefresh);
    }

    void netGetData(final boolean isRefresh) {
        // A refresh always asks for cursor 0. A load-more sends the cursor saved from the previous
        // response, along with the page size and the current filter.
        activityService.getActivities(isRefresh ? 0 : page.getCursor(),
                page.getPageSize(), tActivityType, new AsyncMethodCallback<TActivityPage>() {
                    @Override
                    public void onComplete(TActivityPage tActivityPage) {
                        handleData(isRefresh, tActivityPage);
                        loadFinish(isRefresh);
                        // After a successful load the empty view switches to its quiet empty
                        // state; on error it switches to the failed state.
                        dynamicEmptyView.setEmptyQuietView();
                    }

                    @Override
                    public void onError(Exception e) {
                        loadFinish(isRefresh);
                        dynamicEmptyView.setFaidedQuietView();
                    }
                });
    }

    private void handleData(boolean isRefresh, TActivityPage result) {
        List<SimpleItemEntity> data = movementDataService.getWrapperList(result);
        if (isRefresh) {
            // On refresh the page state and rows are cleared before the new rows are added, so the
            // list holds only the first page.
            page.resetPage();
            adapter.clearList();
        }
        adapter.addList(data);
        page.setCursor(result.getCursor());
        // Loading more stops when the server returns cursor 0 or a short page. With a page size of
        // 20, a response of 12 items turns it off.
        if (page.getCursor() == 0 || result.getItems().size() < page.getPageSize()) {
            pullToRefreshListView.setMore(false);
        }
    }

    private void loadFinish(boolean isRefresh) {
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
        getTitleBar().setRefreshing(false);
        if (isRefresh) {
            // After a refresh the list jumps back to its first row.
            pullToRefreshListView.getRefreshableView().setSelectionFromTop(0, 0);
        }
    }

     @Override
     public void onLeftActionChanged() {
         super.onLeftActionChanged();
     }



}
