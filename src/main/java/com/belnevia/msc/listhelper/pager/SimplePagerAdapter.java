/*
 * Serves a view pager straight from a PagerModelFactory: count, fragment and tab title are each
 * looked up by position in the factory's lists, never copied into the adapter.
 */
package com.belnevia.msc.listhelper.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** Shows the fragments of a PagerModelFactory; titles are read anew on each notifyDataSetChanged. */
public class SimplePagerAdapter extends FragmentPagerAdapter {

    private final PagerModelFactory factory;

    public SimplePagerAdapter(FragmentManager fm, PagerModelFactory factory) {
        super(fm);
        this.factory = factory;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions it holds no fragment for yet.
        return factory.getFragment(position);
    }

    @Override
    public int getCount() {
        return factory.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return factory.getTitle(position);
    }
}
