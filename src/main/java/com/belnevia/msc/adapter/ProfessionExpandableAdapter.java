/*
 * Feeds an ExpandableListView with fixed row types: every group row is a CollegeExpandItemView and
 * every child row is a ProfessionItemView. When the recycled view is not of the needed type, a new
 * one is made through the generated _ builder. Children sit in a Map keyed by group index, so a
 * group with no entry reports zero children. Each row view gets its positions and its entity
 * together with the list that entity belongs to, and child rows also get their group's entity. Ids
 * are positions and are not stable.
 */
package com.belnevia.msc.adapter;

import java.util.List;
import java.util.Map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.belnevia.msc.customitemview.CollegeExpandItemView;
import com.belnevia.msc.customitemview.CollegeExpandItemView_;
import com.belnevia.msc.customitemview.ProfessionItemView;
import com.belnevia.msc.customitemview.ProfessionItemView_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleItemEntity;

/** A school's departments (groups) and their majors (children, keyed by department index). */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ProfessionExpandableAdapter extends BaseExpandableListAdapter {

    private final List<SimpleItemEntity> groups;
    // The int group position is autoboxed for the lookup, so the keys must be Integer values equal
    // to the group indices.
    private final Map<Integer, List<SimpleItemEntity>> children;

    public ProfessionExpandableAdapter(List<SimpleItemEntity> groups, Map<Integer, List<SimpleItemEntity>> children) {
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SimpleItemEntity> list = children.get(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public SimpleItemEntity getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public SimpleItemEntity getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view that is already a CollegeExpandItemView is reused as is; any other view
        // is dropped and CollegeExpandItemView_.build makes a new one.
        BaseItemModel view = convertView instanceof CollegeExpandItemView ? (BaseItemModel) convertView
                : CollegeExpandItemView_.build(parent.getContext());
        view.setViewPosition(groupPosition);
        view.setGroupPosition(groupPosition);
        view.setModel(getGroup(groupPosition), groups);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        BaseItemModel view = convertView instanceof ProfessionItemView ? (BaseItemModel) convertView
                : ProfessionItemView_.build(parent.getContext());
        // The child view receives its department's entity and index before its own index and model
        // are set.
        view.setGroupModel(getGroup(groupPosition));
        view.setGroupPosition(groupPosition);
        view.setViewPosition(childPosition);
        // The view gets its major together with the department's whole list of majors, both read
        // for the same group index.
        view.setModel(getChild(groupPosition, childPosition), children.get(groupPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
