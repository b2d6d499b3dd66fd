/*
 * Shows the user's own questions as three tabs of the same fragment class, told apart only by the
 * "type" argument they are built with. afterViews pairs the fragments with the tab title array and
 * hands them to the ViewPager and indicator. While the activity is resumed, EventBus delivers
 * TNPair events that open the category question list for that tag.
 */
package com.belnevia.msc.qa.activities;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.BaseActivity;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.type.TNPair;
import com.belnevia.msc.qa.fragments.QaMyQuestionsFragment;
import com.belnevia.msc.qa.fragments.QaMyQuestionsFragment_;
import com.belnevia.msc.views.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QaMyQuestionsActivity extends BaseActivity {

    TabPageIndicator indicator;
    private QaMyQuestionsFragment myAnswerFragment;
    private QaMyQuestionsFragment myAskFragment;
    private QaMyQuestionsFragment myFollowFragment;
    ViewPager viewPager;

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
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.qa_my_questions_title));
    }

    void afterViews() {
        PagerModelFactory pagerModelFactory = new PagerModelFactory();
        pagerModelFactory.addCommonFragment(initFragments(),
                Arrays.asList(getResources().getStringArray(R.array.msc_qa_my_questions_tabs)));
        SimplePagerAdapter adapter = new SimplePagerAdapter(getSupportFragmentManager(), pagerModelFactory);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

    }

    /**
     * Ask uses type 1, answer type 0 and follow type 2. The list order, not the type value,
     * decides which title from msc_qa_my_questions_tabs each tab gets.
     */
    private List<Fragment> initFragments() {
        myAskFragment = QaMyQuestionsFragment_.builder().arg("type", 1).build();
        myAnswerFragment = QaMyQuestionsFragment_.builder().arg("type", 0).build();
        myFollowFragment = QaMyQuestionsFragment_.builder().arg("type", 2).build();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(myAskFragment);
        fragmentList.add(myAnswerFragment);
        fragmentList.add(myFollowFragment);

        return fragmentList;
    }

    /**
     * Only the tag id, the pair's key narrowed to an int, is passed to the category screen; no
     * board id is given.
     */
    public void onEvent(TNPair tnPair) {

        QaCategoryQuestionsActivity_.intent(this)
                .tagId(tnPair.getKey().intValue())
                .start();

    }

}
