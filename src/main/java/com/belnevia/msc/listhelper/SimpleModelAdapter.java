/*
 * Rows are SimpleItemEntity objects kept in one list. getItemViewType maps each row's view class
 * to its factory index. getView reuses a recycled view only if it has exactly the same class, then
 * hands it the row and the whole list through setModel. None of the list methods notify the list
 * view, so changes show only after notifyDataSetChanged.
 */
package com.belnevia.msc.listhelper;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A list of rows, each shown by the item view its entity names, made through the ModelFactory. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SimpleModelAdapter extends BaseAdapter {

    protected final Context context;
    protected final ModelFactory factory;
    // Never null, because setList turns null into an empty list.
    protected List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

    public SimpleModelAdapter(Context context, ModelFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public List<SimpleItemEntity> getList() {
        return list;
    }

    public void setList(List list) {
        // The given list itself is kept, not copied, so later changes to it change the rows.
        this.list = list != null ? list : new ArrayList<SimpleItemEntity>();
    }

    public void addItem(SimpleItemEntity entity) {
        list.add(entity);
    }

    public void addList(List list) {
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void addListToHead(List list) {
        if (list != null) {
            // Inserts ahead of the current rows in the given order: [a, b] added to [c] gives [a,
            // b, c].
            this.list.addAll(0, list);
        }
    }

    public void remove(SimpleItemEntity entity) {
        // SimpleItemEntity does not override equals, so only that same instance is removed.
        list.remove(entity);
    }

    public void removeList(List list) {
        if (list != null) {
            this.list.removeAll(list);
        }
    }

    public void clearList() {
        list.clear();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SimpleItemEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when rows are added or removed above.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return factory.getViewTypeCount();
    }

    /** A row whose class the factory lacks is shown all the same, only its view is not recycled. */
    @Override
    public int getItemViewType(int position) {
        int type = factory.getViewType(getItem(position));
        return type < 0 ? IGNORE_ITEM_VIEW_TYPE : type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleItemEntity entity = getItem(position);
        // The class must match exactly: a recycled JobPointItemView_ given a row naming
        // JobEntryItemView_ is not reused, and a new view is built through the factory.
        BaseItemModel view = convertView instanceof BaseItemModel
                && convertView.getClass() == entity.getModelView() ? (BaseItemModel) convertView
                : factory.newView(context, entity.getModelView());
        view.setViewPosition(position);
        // setModel may skip rebinding when a singleton row is given back to the view already
        // showing it.
        view.setModel(entity, list);
        return view;
    }
}
