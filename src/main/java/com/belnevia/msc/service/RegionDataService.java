/*
 * Builds a two-level region picker from a flat TDict. Items whose parent code is "0" become
 * groups, each group gets the items whose parent code equals its code, and getCheckPosition
 * locates a code in those lists. The calls run in that order, since getRegionChild needs the
 * groups and getCheckPosition needs the child lists.
 */
package com.belnevia.msc.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belnevia.msc.customitemview.data.ChildItemView_;
import com.belnevia.msc.customitemview.data.GroupItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class RegionDataService {

    public List<SimpleItemEntity<TItem>> getRegionGroup(TDict tDict) {
        List<SimpleItemEntity<TItem>> items = new ArrayList<>();
        for (TItem tItem : tDict.getItems()) {
            if (tItem.getParentCode().equals("0")) {
                ItemEntityCreator.create(tItem)
                        .setModelView(GroupItemView_.class)
                        .attach((List) items);
            }
        }
        return items;
    }

    /**
     * code marks which child is checked; TextUtils.equals also matches when both sides are null.
     * The dictionary is scanned once per group, so the work grows with groups times items.
     */
    public SparseArray<List<SimpleItemEntity<TItem>>> getRegionChild(TDict tDict, List<SimpleItemEntity<TItem>> groupEntities, String code) {
        SparseArray<List<SimpleItemEntity<TItem>>> list = new SparseArray<>();
        for (SimpleItemEntity<TItem> groupEntity : groupEntities) {
            List<SimpleItemEntity<TItem>> items = new ArrayList<>();
            for (TItem tItemChild : tDict.getItems()) {
                if (groupEntity.getContent().getCode().equals(tItemChild.getParentCode())) {
                    boolean check = TextUtils.equals(code, tItemChild.getCode());
                    ItemEntityCreator.create(tItemChild)
                            .setModelView(ChildItemView_.class)
                            .setCheck(check)
                            .attach((List) items);
                }
            }
            // a group without children is offered as its own single child
            if (items.size() == 0) {
                boolean check = TextUtils.equals(code, groupEntity.getContent().getCode());
                ItemEntityCreator.create(groupEntity.getContent())
                        .setModelView(ChildItemView_.class)
                        .setCheck(check)
                        .attach((List) items);
            }
            // The key is the size before appending, so keys run 0, 1, 2 in group order and equal
            // the index; getCheckPosition relies on this when it calls entities.get(i).
            list.append(list.size(), items);
        }
        return list;
    }

    /**
     * Returns the first match as {group, child}; a code that is the second child of the third
     * group gives {2, 1}. Returns null when no entry matches.
     */
    public int[] getCheckPosition(SparseArray<List<SimpleItemEntity<TItem>>> entities, String code) {
        for (int i = 0; i < entities.size(); i++) {
            for (int j = 0; j < entities.get(i).size(); j++) {
                if (entities.get(i).get(j).getContent().getCode().equals(code)) {
                    int[] position = new int[2];
                    position[0] = i;
                    position[1] = j;
                    return position;
                }
            }
        }
        return null;
    }
}
