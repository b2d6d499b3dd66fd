/*
 * Shows a board: a header, a title bar coloured from the board, and a pager with a latest tab and
 * a hottest tab under a sticky indicator inside a ScrollableLayout. The board id comes from the
 * first path segment of the launch URI. afterViews first shows any cached board, then fetches a
 * fresh one, saves it to the cache and refreshes the title and header. The pager is built once,
 * from the cached board if there is one, otherwise from the first fetched board. If the first
 * fetch fails with nothing cached, the empty view appears; a tap on it or on an error text, or a
 * refresh event from EventBus, fetches again.
 */
package com.belnevia.msc.activities;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.BoardInfoHeaderView;
import com.belnevia.msc.customitemview.BoardInfoHeaderView_;
import com.belnevia.msc.customitemview.ResumeStickyItemView;
import com.belnevia.msc.fragments.TabBoardHottestFragment;
import com.belnevia.msc.fragments.TabBoardHottestFragment_;
import com.belnevia.msc.fragments.TabBoardLatestFragment;
import com.belnevia.msc.fragments.TabBoardLatestFragment_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.utils.CacheManager;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.async.AsyncMethodCallback;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

/**
 * 话题详情界面
 */
@EActivity(R.layout.activity_board_info)
public class BoardInfoActivity extends BaseActivity {
    @ViewById
    BoardInfoHeaderView boardInfoHeaderView;

    @ViewById
    ScrollableLayout scrollableLayout;
    @ViewById
    ResumeStickyItemView indicator;
    @ViewById(R.id.emptyView)
    LinearLayout emptyView;

    @StringArrayRes(R.array.board_tabs)
    String[] board_tabs;

    @ViewById
    ViewPager viewPager;

    private TabBoardHottestFragment tabBoardHottestFragment;
    private TabBoardLatestFragment tabBoardLatestFragment;

    @Inject
    TBoardService.AsyncIface boardService;

    TBoard board;

    @Bean
    CacheManager cacheManager;

    @Bean
    Visitor visitor;

    /**
     * Stays 0 when the activity is started without URI data.
     */
    long boardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // For example, a path "/42/…" gives segment "42" and id 42; a non-numeric segment
            // makes Long.valueOf throw NumberFormatException.
            boardId = Long.valueOf(uri.getPathSegments().get(0));
            appTrackService.track("话题", "板块详情", TBiz.BOARD, boardId);
        }
    }

    private void readCache() {
        board = cacheManager.readBoard(getApplicationContext(), boardId);
        if (board != null) {
            refreshTitleAndHeaderByBoard();
            initViewPager(board);
        }
    }

    private void refreshTitleAndHeaderByBoard() {
        initTitleBar();
        bindBoardInfo();
    }

    @AfterViews
    void afterViews() {

        indicator.setStickyStrings(board_tabs);

        //读取缓存
        readCache();
        // 初始化view
        boardService.getBoard(boardId, new Callback<TBoard>() {
            @Override
            public void onComplete(TBoard tBoard) {
                // Builds the pager only when the cache did not already do so, so the fragments and
                // adapter are created once and keep the board they were built with.
                if (board == null) {
                    initViewPager(tBoard);
                }
                board = tBoard;
                cacheManager.saveBoard(getApplicationContext(), board);
                refreshTitleAndHeaderByBoard();
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                if (board == null) {
                    // Builds the pager with a null board so the tabs exist, then hides the content
                    // behind the empty view.
                    initViewPager(board);
                    //只有第一次加载的时候会出现这种情况,然后提示页面,让用户点击刷新
                    scrollableLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initViewPager(final TBoard pBoard) {
        //设置滑动摩擦力
        scrollableLayout.setFriction(0.5f);
        // Makes the indicator a draggable part of the scrollable layout.
        scrollableLayout.setDraggableView(indicator);
        PagerModelFactory pagerModelFactory = new PagerModelFactory();
        pagerModelFactory.addCommonFragment(initFragments(pBoard));
        viewPager.setAdapter(new SimplePagerAdapter(getSupportFragmentManager(), pagerModelFactory));

        indicator.setViewPager(viewPager);

        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Index 0 is the latest fragment and 1 the hottest, matching the order in
                // initFragments; the current tab decides whether the outer layout may scroll.
                if (viewPager.getCurrentItem() == 0) {
                    return tabBoardLatestFragment.canScrollVertically(direction);
                } else {
                    return tabBoardHottestFragment.canScrollVertically(direction);
                }
            }
        });

        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                float absoluteY;
                // The indicator moves only by how far y goes past maxY, which keeps it pinned at
                // the top. For example, with maxY 300, y 200 gives 0 and y 320 gives 20.
                if (y < maxY) {
                    absoluteY = 0;
                } else {
                    absoluteY = y - maxY;
                }
                indicator.setTranslationY(absoluteY);
                // Integer division moves the header at half the scroll speed, e.g. y 301 gives
                // 150.
                boardInfoHeaderView.setTranslationY(y / 2);
            }

        });


    }

    private void bindBoardInfo() {
        boardInfoHeaderView.setModel(ItemEntityCreator.create(board).setModelView(BoardInfoHeaderView_.class));
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // The board colour must be a string that Color.parseColor accepts, such as "#RRGGBB"; any
        // other non-empty value throws IllegalArgumentException.
        mTitleBar.setMode(7);
        mTitleBar.setTitleName(R.string.board_info_title);
        mTitleBar.setRightActionImage(R.drawable.ic_title_post);
        if (board != null && !StringUtils.isEmpty(board.getColor())) {
            // 设置标题栏颜色
            getTitleBar().setBackgroundColor(Color.parseColor(board.getColor()));
        }
        if (board != null) {
            // The board title replaces the default title once a board is known.
            mTitleBar.setTitleName(board.getTitle());
        }
    }

    public List<Fragment> initFragments(TBoard pBoard) {
        List<Fragment> fragments = new ArrayList<Fragment>();

        // Both tabs get the same board; the fragments are kept in fields so the scroll delegate
        // can query them.
        tabBoardLatestFragment = TabBoardLatestFragment_.builder().arg("board", pBoard).build();
        tabBoardHottestFragment = TabBoardHottestFragment_.builder().arg("board", pBoard).build();
        fragments.add(tabBoardLatestFragment);
        fragments.add(tabBoardHottestFragment);

        return fragments;
    }

    @Override
    public void onRightActionChanged() {
        appTrackService.track("板块详情", "发新鲜事");
        // The post screen opens only when checkVisitor returns false, and it receives this board's
        // id.
        if (!visitor.checkVisitor(BoardInfoActivity.this)) {
            PostTwitterActivity_.intent(this).operationType(PostTwitterActivity.OperationType.POST).boardId(boardId).start();
        }
    }

    public void onEvent(String action) {
        // String events from EventBus: one resets the indicator's tab click, the other fetches the
        // board again.
        if (action.equals("com.belnevia.msc.action.resetTabClick")) {
            indicator.resetTabClick();
        }
        if (action.equals("com.belnevia.msc.action.refresh")) {
            refreshData();
        }
    }

    public void onEvent(View view) {
        // Clicks on the error text or the empty view, posted as View events, both fetch the board
        // again.
        if (view.getId() == R.id.tv_error) {
            refreshData();
        }
        if (view.getId() == R.id.emptyView) {
            refreshData();
        }
    }

    private void refreshData() {
        // Updates board, cache, title and header, and shows the content in place of the empty
        // view. The pager keeps the board it was built with, and errors are dropped.
        boardService.getBoard(boardId, new AsyncMethodCallback<TBoard>() {
            @Override
            public void onComplete(TBoard tBoard) {
                board = tBoard;
                cacheManager.saveBoard(getApplicationContext(), board);
                refreshTitleAndHeaderByBoard();
                scrollableLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means events are delivered only
        // while the activity is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
