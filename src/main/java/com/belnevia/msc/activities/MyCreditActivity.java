/*
 * Shows the user's credit header above three tabbed pages that scroll together under a
 * ScrollableLayout. afterViews first shows the passed-in user, then requests a fresh profile and
 * replaces the header model when it arrives. It builds three CreditDetailFragment pages, two of
 * them given web page URLs, and pairs them with the credit_tabs titles in a PagerModelFactory. The
 * layout asks the current page whether it can scroll and moves the tabs and header as it scrolls.
 * The fragments list order must match both the tab titles and the ViewPager indexes, because the
 * scroll delegate looks pages up by current item.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.support.v4.view.ViewPager;

import com.google.inject.Inject;
import com.viewpagerindicator.TabPageIndicator;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.customitemview.CreditTopView;
import com.belnevia.msc.customitemview.CreditTopView_;
import com.belnevia.msc.fragments.BaseScrollableFragment;
import com.belnevia.msc.fragments.CreditDetailFragment;
import com.belnevia.msc.fragments.CreditDetailFragment_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.listhelper.pager.SimplePagerAdapter;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.views.TitleBar;

import java.util.ArrayList;
import java.util.Arrays;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class MyCreditActivity extends BaseActivity {

    /**
     * Must be non-null before afterViews, because both the header model and the profile request
     * read it.
     */
    TUser user;

    @Inject
    TUserService.AsyncIface userService;

    CreditTopView creditTopView;
    TabPageIndicator indicator;
    ViewPager viewPager;
    ScrollableLayout scrollableLayout;

    private SimplePagerAdapter adapter;
    private CreditDetailFragment creditDetailFragment;
    private CreditDetailFragment creditDetailFragment1;
    private CreditDetailFragment creditDetailFragment2;
    /**
     * Indexed by ViewPager position in the scroll delegate, so it must hold one fragment per tab,
     * in tab order.
     */
    ArrayList<BaseScrollableFragment> fragments = new ArrayList<BaseScrollableFragment>();

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setMode(7);
        titleBar.setTitleName(R.string.my_credit_title);
        titleBar.showRightText();
        titleBar.setRightButtonText(R.string.credit_rule);
    }

    @Override
    public void onRightActionChanged() {
        // The right button opens a chat with the fixed user id 11L.
        ChatActivity_.intent(this).userId(11L).start();
    }

    void afterViews() {
        // Shows the passed-in user at once so the header is filled while the profile request is
        // pending.
        creditTopView.setModel(ItemEntityCreator.create(user).setModelView(CreditTopView_.class));
        netGetUserData();
        PagerModelFactory factory = new PagerModelFactory();
        // Must run before addCommonFragment, which receives the fragments list.
        initFragments();
        factory.addCommonFragment(fragments, Arrays.asList(getResources().getStringArray(R.array.credit_tabs)));

        adapter = new SimplePagerAdapter(getSupportFragmentManager(), factory);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side alive, so all three fragments stay created while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        indicator.setViewPager(viewPager);

        scrollableLayout.setFriction(0.5f);

        // Dragging the tab strip also drags the scrollable layout.
        scrollableLayout.setDraggableView(indicator);

        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Lets the layout hand scrolling to the visible page, so the header collapses only
                // while that page cannot scroll further.
                return fragments.get(viewPager.getCurrentItem()).canScrollVertically(direction);
            }
        });

        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                final float tabsTranslationY;
                // The tabs stay put until the header has scrolled fully out, then follow by the
                // overshoot. For example, y 300 with maxY 200 moves them 100 down, while y 150
                // leaves them at 0.
                if (y < maxY) {
                    tabsTranslationY = 0F;
                } else {
                    tabsTranslationY = y - maxY;
                }
                indicator.setTranslationY(tabsTranslationY);
                // Integer division moves the header at half the scroll speed for a parallax
                // effect: y 150 gives 75, and y 5 gives 2.
                creditTopView.setTranslationY(y / 2);
            }
        });
        // currentIndex defaults to 0, so the first tab opens unless it is set before afterViews.
        viewPager.setCurrentItem(currentIndex);
    }

    private void initFragments() {
        creditDetailFragment = CreditDetailFragment_.builder().build();
        // The second and third pages get a "url" argument built by AppUtils.getWebUrl, while the
        // first page has no URL.
        creditDetailFragment1 = CreditDetailFragment_.builder().arg("url", AppUtils.getWebUrl(getApplicationContext(), "/pub/html/creditRule.html")).build();
        creditDetailFragment2 = CreditDetailFragment_.builder().arg("url", AppUtils.getWebUrl(getApplicationContext(), "/pub/html/creditQa.html")).build();
        fragments.add(creditDetailFragment);
        fragments.add(creditDetailFragment1);
        fragments.add(creditDetailFragment2);
    }

    private void netGetUserData() {
        userService.getUserProfile(user.getId(), 0L, new Callback<TUserProfile>() {
            @Override
            public void onComplete(TUserProfile result) {
                // Replaces the user with the fresh profile and rebuilds the header model. On error
                // the header keeps showing the earlier user.
                user = result.getUser();
                creditTopView.setModel(ItemEntityCreator.create(user).setModelView(CreditTopView_.class));
            }

            @Override
            public void onError(AppException ex) {
                super.onError(ex);
            }
        });
    }

    int currentIndex;
}
