/*
 * Holds a growing list of TFeed items for a ListView, with each row a WithMeItemView bound to one
 * feed. addList appends a batch of feeds and clear empties the list. Neither method calls
 * notifyDataSetChanged, so the caller has to do that after changing the list.
 */
package com.belnevia.msc.adapter;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.views.WithMeItemView;
import com.belnevia.msc.views.WithMeItemView_;

/** The feeds that concern the user (replies, @-mentions, likes), one WithMeItemView each. */
public class WithMeListAdapter extends BaseAdapter {

    /**
     * Used only to build new rows in getView. Nothing in this class assigns it, so it has to be
     * set before the first row is built.
     */
    protected Context context;

    private final List<TFeed> list = new ArrayList<TFeed>();

    public void addList(List<TFeed> feeds) {
        list.addAll(feeds);
    }

    public void clear() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TFeed getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled WithMeItemView is rebound to the new feed; any other view is replaced by a
        // freshly built one.
        WithMeItemView view = convertView instanceof WithMeItemView ? (WithMeItemView) convertView
                : WithMeItemView_.build(context);
        view.bindView(getItem(position));
        return view;
    }
}
