/*
 * Shows the user's favourites in four tabs: two job-collection lists that differ only in the
 * blPractice flag, then question-and-answer favourites and tweet favourites. The fragments are
 * built in the same order as the fav_tabs titles, which pairs each title with its page in the
 * PagerModelFactory.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.fragments.TweetsFavFragment;
import com.belnevia.msc.fragments.TweetsFavFragment_;
import com.belnevia.msc.job.JobMineCollectFragment;
import com.belnevia.msc.job.JobMineCollectFragment_;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.qa.fragments.QaFavFragment;
import com.belnevia.msc.qa.fragments.QaFavFragment_;
import com.belnevia.msc.views.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyFavActivity extends BaseActivity {


    TabPageIndicator indicator;
    ViewPager viewPager;

    private JobMineCollectFragment ptFavFragment;
    private JobMineCollectFragment prFavFragment;
    private QaFavFragment qaFavFragment;
    private TweetsFavFragment tweetsFavFragment;

    void afterViews() {
        PagerModelFactory factory = new PagerModelFactory();
        // The string array must have one title per fragment, in the same order as initFragments
        // adds them.
        factory.addCommonFragment(initFragments(), Arrays.asList(getResources().getStringArray(R.array.fav_tabs)));
        SimplePagerAdapter simplePagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(simplePagerAdapter);
        indicator.setViewPager(viewPager);
    }

    private List<Fragment> initFragments() {
        // The first tab passes blPractice false and the second true, giving two lists from one
        // fragment class.
        ptFavFragment = JobMineCollectFragment_.builder().blPractice(false).build();
        prFavFragment = JobMineCollectFragment_.builder().blPractice(true).build();
        qaFavFragment = QaFavFragment_.builder().build();
        tweetsFavFragment = TweetsFavFragment_.builder().build();
        // A raw list is used so fragments of different classes can be returned as a List of
        // Fragment.
        List list = new ArrayList();
        list.add(ptFavFragment);
        list.add(prFavFragment);
        list.add(qaFavFragment);
        list.add(tweetsFavFragment);
        return list;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // Only the title is set, so the title bar mode stays whatever the base class sets.
        getTitleBar().setTitleName(R.string.my_fav_title);
    }
}
