/*
 * Feeds an ExpandableListView from a list of group entities and a SparseArray of child lists keyed
 * by group index. For each row, reuse keeps a recycled view only when its class is exactly the one
 * the entity names; otherwise ModelFactory builds a new view. The row then gets its positions and
 * its entity together with the list that entity belongs to, and child rows also get their group's
 * entity. Ids are plain positions and hasStableIds is false, so an id does not follow an item when
 * the lists change.
 */
package com.belnevia.msc.adapter;

import java.util.List;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;

/**
 * Groups and their children (keyed by group index), each row shown by the item view its entity
 * names. A child view also gets its group's entity and index.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class DataExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    private final List<SimpleItemEntity<G>> groups;
    // A group index with no entry here counts as zero children in getChildrenCount.
    private final SparseArray<List<SimpleItemEntity<C>>> children;

    public DataExpandableAdapter(List<SimpleItemEntity<G>> groups, SparseArray<List<SimpleItemEntity<C>>> children) {
        this.groups = groups;
        this.children = children;
    }

    // Returns the same SparseArray the adapter reads on every call, not a copy, so edits made
    // through it change what the adapter reports.
    public SparseArray getChildList() {
        return children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SimpleItemEntity<C>> list = children.get(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public SimpleItemEntity<G> getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public SimpleItemEntity<C> getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child's own index, so children in different groups can have the same id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SimpleItemEntity entity = getGroup(groupPosition);
        BaseItemModel view = reuse(convertView, entity, parent);
        view.setViewPosition(groupPosition);
        view.setGroupPosition(groupPosition);
        // The item view gets the whole group list, not just its own entity, with groups passed
        // through a raw List cast.
        view.setModel(entity, (List) groups);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SimpleItemEntity entity = getChild(groupPosition, childPosition);
        BaseItemModel view = reuse(convertView, entity, parent);
        // Child rows also receive the entity of their group and the group index, in addition to
        // their own index within that group.
        view.setGroupModel(getGroup(groupPosition));
        view.setGroupPosition(groupPosition);
        view.setViewPosition(childPosition);
        view.setModel(entity, (List) children.get(groupPosition));
        return view;
    }

    private static BaseItemModel reuse(View convertView, SimpleItemEntity entity, ViewGroup parent) {
        // Compares exact classes, not instanceof. For example, a recycled view of class X is
        // reused for an entity whose getModelView() is X, but a view of a subclass of X, or of any
        // other class, is replaced by a newly built one.
        if (convertView != null && convertView.getClass() == entity.getModelView()) {
            return (BaseItemModel) convertView;
        }
        return ModelFactory.buildView(parent.getContext(), entity.getModelView());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
