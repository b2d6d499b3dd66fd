/*
 * Adapter that shows a list of SimpleItemEntity rows in a RecyclerView and leaves view types and
 * view creation to a RecyclerModelFactory. getItemViewType asks the factory for the index of the
 * row class the entity names. onCreateViewHolder builds a view of that class through the factory.
 * onBindViewHolder gives the view its position, its entity and the whole list.
 */
package com.belnevia.msc.recyclerhelper;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belnevia.msc.listhelper.SimpleItemEntity;

/** Rows of SimpleItemEntity shown by the recycler item view each entity names. */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SimpleRecyclerModelAdapter extends RecyclerView.Adapter<RecyclerModelViewHolder> {

    private final Context context;
    private final RecyclerModelFactory factory;
    private List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

    public SimpleRecyclerModelAdapter(Context context, RecyclerModelFactory factory) {
        this.context = context;
        this.factory = factory;
    }

    public List<SimpleItemEntity> getList() {
        // The live list is returned, so changes made through it show up in what the adapter
        // reports.
        return list;
    }

    public void setList(List list) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.list = list != null ? list : new ArrayList<SimpleItemEntity>();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with a factory built with no classes, rows of classes A, B, A give types 0, 1,
        // 0, because each new class is appended once and then reused.
        return factory.getViewType(list.get(position));
    }

    @Override
    public RecyclerModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The viewType is an index into the factory's class list, produced by getItemViewType.
        return new RecyclerModelViewHolder(factory.newView(context, viewType), this);
    }

    @Override
    public void onBindViewHolder(RecyclerModelViewHolder holder, int position) {
        BaseRecyclerItemView view = holder.getView();
        view.setViewPosition(position);
        view.setModel(list.get(position), (List) list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
