package com.belnevia.msc.listhelper.pager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/** The pages of a fragment pager: each page's fragment and title, in order. */
public class PagerModelFactory {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<CharSequence> titles = new ArrayList<CharSequence>();
    private List<? extends Serializable> extraData;

    /** Adds untitled fragments. */
    public PagerModelFactory addCommonFragment(List<? extends Fragment> fragments) {
        return addCommonFragment(fragments, null);
    }

    /** Adds the fragments with their titles, paired by position. */
    public PagerModelFactory addCommonFragment(List<? extends Fragment> fragments, List<String> titles) {
        this.fragments.addAll(fragments);
        for (int i = 0; i < fragments.size(); i++) {
            this.titles.add(titles != null && i < titles.size() ? titles.get(i) : null);
        }
        return this;
    }

    /**
     * Adds one fragment of fragmentClass per data entry, titled by position. Each gets the entry as
     * its "data" argument and the entry of putData at the same position as "extraData".
     */
    public PagerModelFactory addCommonFragment(Class<? extends Fragment> fragmentClass,
            List<? extends Serializable> dataList, List<String> titles) {
        List<Fragment> made = new ArrayList<Fragment>();
        for (int i = 0; i < dataList.size(); i++) {
            Fragment fragment;
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot create " + fragmentClass.getName(), e);
            }
            Bundle args = new Bundle();
            args.putSerializable("data", dataList.get(i));
            if (extraData != null && i < extraData.size()) {
                args.putSerializable("extraData", extraData.get(i));
            }
            fragment.setArguments(args);
            made.add(fragment);
        }
        return addCommonFragment(made, titles);
    }

    /** Per-page extra data for the next addCommonFragment(Class, ...). */
    public PagerModelFactory putData(List<? extends Serializable> extraData) {
        this.extraData = extraData;
        return this;
    }

    public PagerModelFactory setTitle(int position, CharSequence title) {
        titles.set(position, title);
        return this;
    }

    public int getCount() {
        return fragments.size();
    }

    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    public CharSequence getTitle(int position) {
        return titles.get(position);
    }
}
