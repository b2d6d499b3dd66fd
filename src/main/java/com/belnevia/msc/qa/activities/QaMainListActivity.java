/*
 * Shows a board's Q&A page: a poster header above three tabbed question fragments, inside a
 * ScrollableLayout that collapses the header as the content scrolls. afterViews builds the tabs
 * and wires the scroll callbacks, then starts an asynchronous board load. When the board arrives,
 * getPoster fetches a menu with the board's ad key, and whether that menu has items decides if the
 * poster shows and how far the header may scroll. The activity receives EventBus events only while
 * resumed: a refresh action reloads the board or poster, and a TNPair opens that tag's question
 * list. The right title action needs the board, so it loads the board first when it is missing.
 */
package com.belnevia.msc.qa.activities;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.customitemview.main.MainPosterItemView;
import com.belnevia.msc.fragments.BaseScrollableFragment;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.qa.fragments.QaMainFameHallFragment;
import com.belnevia.msc.qa.fragments.QaMainFameHallFragment_;
import com.belnevia.msc.qa.fragments.QuestionListFragment;
import com.belnevia.msc.qa.fragments.QuestionListFragment_;
import com.belnevia.msc.utils.Visitor;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.widget.utils.ProgressUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class QaMainListActivity extends BaseActivity {
    /**
     * Becomes the ScrollableLayout's max scroll when a poster is shown, so it sets how far the
     * header can collapse.
     */
    int POSTER_HEIGHT;
    private SimplePagerAdapter adapter;
    @Inject
    TAppService.AsyncIface appService;
    /**
     * Null until the getBoard callback completes; onRightActionChanged and onEvent check it before
     * use.
     */
    TBoard board;
    long boardId;
    @Inject
    TBoardService.AsyncIface boardService;
    TabPageIndicator indicator;
    MainPosterItemView posterView;
    int poster_height;
    private QaMainFameHallFragment qaMainFameHallFragment;
    private QuestionListFragment qaMainHotestAnswerFragment;
    private QuestionListFragment qaMainLatestAnswerFragment;
    ScrollableLayout scrollableLayout;
    ViewPager viewPager;
    Visitor visitor;
    /**
     * Tab order must match the tab title array, because the vertical scroll delegate indexes this
     * list by the ViewPager's current item and index 2 gets the crown title.
     */
    List<BaseScrollableFragment> fragments = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(getString(R.string.qa_main_list_title));
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.qa_main_list_title_right);
    }

    @Override
    public void onRightActionChanged() {
        // Nothing happens unless checkVisitor returns false.
        if (!visitor.checkVisitor(this)) {
            if (board == null) {
                // The board may not have loaded yet, so passing true makes the getBoard callback
                // open the tag screen once the board arrives.
                getBoard(true);
            } else {
                appTrackService.track("问答", "提问");
                QaQuestionTagsActivity_.intent(QaMainListActivity.this).board(board).start();
            }
        }
    }

    void afterViews() {

        PagerModelFactory factory = new PagerModelFactory();
        initFragments();
        factory.addCommonFragment(fragments,
                Arrays.asList(getResources().getStringArray(R.array.msc_qa_main_list_tabs)));
        // Index 2 is the third tab, the fame hall fragment that initFragments adds last.
        factory.setTitle(2, getCrownString());
        adapter = new SimplePagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(adapter);
        // With only three tabs, a limit of 3 keeps every fragment attached.
        viewPager.setOffscreenPageLimit(3);
        indicator.setViewPager(viewPager);
        scrollableLayout.setFriction(0.5f);
        scrollableLayout.setDraggableView(indicator);
        // The layout asks the visible tab whether its content can scroll in the given direction
        // before it moves the header.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                return fragments.get(viewPager.getCurrentItem()).canScrollVertically(direction);
            }
        });
        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                float tabsTranslationY;
                // Pins the tabs once the header is fully collapsed: with maxY 300, y 200 gives 0,
                // and y 350 gives 50, which cancels the extra scroll. The poster moves at half
                // speed, with integer division, so y 201 gives 100.
                if (y < maxY) {
                    tabsTranslationY = 0;
                } else {
                    tabsTranslationY = y - maxY;
                }
                indicator.setTranslationY(tabsTranslationY);
                posterView.setTranslationY(y / 2);
            }
        });
        // Passing false only loads the board and, through it, the poster.
        getBoard(false);
    }

    /**
     * 返回一个加有"皇冠"图标的名人堂字样
     */
    private CharSequence getCrownString() {

        // The cast requires the crown resource to be a bitmap drawable. Setting the bounds to the
        // intrinsic size is needed because ImageSpan draws with the drawable's bounds.
        BitmapDrawable drawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.qa_crown));
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("crown " + "名人堂");
        // The span covers the first five characters, the word crown, which the icon replaces on
        // screen. The space and the title text after it stay as text.
        spannable.setSpan(span, 0, "crown".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 获取Board
     */
    private void getBoard(final boolean blStart) {

        // Only onComplete is overridden, so a failure gets the Callback's default onError and
        // board stays null. The board is stored before getPoster runs because getPoster reads its
        // ad key.
        boardService.getBoard(boardId, new com.belnevia.msc.core.client.Callback<TBoard>() {
            @Override
            public void onComplete(TBoard tBoard) {
                board = tBoard;
                getPoster();
                if (blStart) {
                    QaQuestionTagsActivity_.intent(QaMainListActivity.this).board(board).start();
                }
            }
        });
    }

    private void getPoster() {

        // Both the error path and the success path hide the progress indicator.
        appService.getMenu(board.getAdKey(), 0L, new Callback<TMenu>() {
            @Override
            public void onError(AppException ex) {
                super.onError(ex);
                ProgressUtils.hideProgress();
            }

            @Override
            public void onComplete(TMenu tMenu) {
                ProgressUtils.hideProgress();
                // A non-empty menu shows the poster and allows the header to collapse by
                // POSTER_HEIGHT. A null or empty menu hides it and sets max scroll to 0, so the
                // header cannot collapse.
                if (tMenu != null && !tMenu.getItems().isEmpty()) {
                    posterView.setVisibility(View.VISIBLE);
                    scrollableLayout.setMaxScrollY(POSTER_HEIGHT);
                    posterView.setModel(ItemEntityCreator.create(tMenu).addAttr("Msc",
                            "问答"));
                    adapter.notifyDataSetChanged();
                } else {
                    posterView.setVisibility(View.GONE);
                    scrollableLayout.setMaxScrollY(0);
                }
            }
        });
    }

    /**
     * 初始化Fragments
     */
    private void initFragments() {

        // The latest list (type 0) is added first and the hottest list (type 1) second, even
        // though the hottest is built first. The list order, not the build order, must match the
        // tab titles.
        qaMainHotestAnswerFragment = QuestionListFragment_.builder().arg("boardId", boardId).arg("type", 1).build();
        qaMainLatestAnswerFragment = QuestionListFragment_.builder().arg("boardId", boardId).arg("type", 0).build();
        qaMainFameHallFragment = QaMainFameHallFragment_.builder().arg("boardId", boardId).build();
        fragments.add(qaMainLatestAnswerFragment);
        fragments.add(qaMainHotestAnswerFragment);
        fragments.add(qaMainFameHallFragment);
    }

    public void onEvent(String action) {

        // A refresh reloads only the poster, loading the board first if it is not there yet.
        if (action.equals("com.belnevia.msc.action.refresh")) {
            if (board == null) {
                getBoard(false);
            } else {
                // With the board already loaded, only the menu request is repeated.
                getPoster();
            }
        }
    }

    /**
     * The pair's key is narrowed to an int and sent as the tag id, along with this board's id.
     */
    public void onEvent(TNPair pair) {
        QaCategoryQuestionsActivity_.intent(this)
                .boardId(boardId)
                .tagId(pair.getKey().intValue())
                .start();
    }
}
