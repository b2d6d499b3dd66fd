/*
 * Shows the questions under one tag as two tabbed lists beneath a header that scrolls away with
 * parallax while the tab strip stays pinned. afterViews builds the pager first and then fetches
 * the tag, and the result fills the header and the title. EventBus events are received only while
 * the screen is resumed. A refresh action fetches the tag again, and a tag pair opens another
 * instance of this screen for that tag in the same board.
 */
package com.belnevia.msc.qa.activities;

import android.support.v4.view.ViewPager;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.fragments.BaseScrollableFragment;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.qa.fragments.QuestionListFragment;
import com.belnevia.msc.qa.fragments.QuestionListFragment_;
import com.belnevia.msc.qa.views.QaCategoryQuestionsTopView;
import com.belnevia.msc.views.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

@EActivity(R.layout.activity_my_category_questions)
public class QaCategoryQuestionsActivity extends BaseActivity {

	@ViewById(R.id.indicator)
	TabPageIndicator indicator;
	@ViewById(R.id.pager)
	ViewPager viewPager;
	@ViewById(R.id.sl)
	ScrollableLayout scrollableLayout;
	@ViewById
	QaCategoryQuestionsTopView categoryQuestionsTopView;

	private QuestionListFragment categoryLatestAnswerFragment;
	private QuestionListFragment categoryHotestAnswerFragment;

	@Inject
	TQuestionService.AsyncIface questionService;

	@Extra
	int tagId;

	@Extra
	long boardId;

	private TItem item;

	private List<BaseScrollableFragment> fragments = new ArrayList<BaseScrollableFragment>();

	private SimplePagerAdapter adapter;

	@Override
	protected void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(3);
		// The tag name is known only after getQuestionTag completes, and that callback calls this
		// method again to set it.
		if (item != null) {
			titleBar.setTitleName(item.getName());
		}
	}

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

	@AfterViews
	void afterViews() {
		initViewPager();
		getQuestionTag();
	}

	private void getQuestionTag() {
		questionService.getQuestionTag(tagId, new Callback<TItem>() {
			@Override
			public void onComplete(TItem result) {
				item = result;
				categoryQuestionsTopView.setModel(ItemEntityCreator.create(result));
				initTitleBar(getTitleBar());
			}

			@Override
			public void onError(AppException ex) {
				super.onError(ex);
			}
		});
	}

	private void initViewPager() {
		PagerModelFactory factory = new PagerModelFactory();
		initFragments();
		// Tab titles are paired with fragments by position, so the string array must follow the
		// order of the fragments list.
		factory.addCommonFragment(fragments, Arrays.asList(getResources().getStringArray(R.array.simple_tabs)));

		adapter = new SimplePagerAdapter(getSupportFragmentManager(), factory);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);

		scrollableLayout.setFriction(0.5f);
		scrollableLayout.setDraggableView(indicator);

		// The outer layout gives up the drag only when the fragment on the visible page can scroll
		// itself in that direction.
		scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
			@Override
			public boolean canScrollVertically(int direction) {
				return fragments.get(viewPager.getCurrentItem()).canScrollVertically(direction);
			}
		});

		scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int y, int oldY, int maxY) {
				// Below maxY the strip moves with the layout. Past maxY it is shifted down by the
				// overshoot so it stays at the top, e.g. y 300 with maxY 200 gives 100. The header
				// moves at half speed using integer division, so y 5 gives 2.
				float tabsTranslationY;
				if (y < maxY) {
					tabsTranslationY = 0;
				} else {
					tabsTranslationY = y - maxY;
				}
				indicator.setTranslationY(tabsTranslationY);
				categoryQuestionsTopView.setTranslationY(y / 2);
			}
		});

	}

	/**
	 * Type 0 goes to the latest fragment and type 1 to the hot one, but the hot fragment is added
	 * first, so it is page 0 and the latest fragment is page 1.
	 */
	private void initFragments() {
		categoryLatestAnswerFragment =
				QuestionListFragment_.builder().arg("tagId", tagId).arg("boardId", boardId).arg("type", 0).build();
		categoryHotestAnswerFragment =
				QuestionListFragment_.builder().arg("tagId", tagId).arg("boardId", boardId).arg("type", 1).build();

		fragments.add(categoryHotestAnswerFragment);
		fragments.add(categoryLatestAnswerFragment);
	}

	public void onEvent(String action) {
		// Any string other than the refresh action is ignored.
		if (action.equals("com.belnevia.msc.action.refresh")) {
			getQuestionTag();
		}
	}

	public void onEvent(TNPair model) {
		// The pair's key is narrowed to int and passed as the new tagId, and the current boardId
		// is kept.
		QaCategoryQuestionsActivity_.intent(this).boardId(boardId).tagId(model.getKey().intValue()).start();
	}
}
