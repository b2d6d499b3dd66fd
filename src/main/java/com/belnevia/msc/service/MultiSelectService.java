/*
 * Builds a two-level pick list from a dictionary. Items whose parent code is "0" become group
 * rows, and every other item is placed under the group whose code equals its parent code;
 * selection is tracked by item name. getGroup must run first, because getChild iterates over its
 * result. The SparseArray that getChild returns is keyed 0..n-1 in group order, which lets
 * getCheckPosition, getCheckItems and checkMaxChoose index it with get(i).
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

public class MultiSelectService {
    public List<SimpleItemEntity<TItem>> getGroup(TDict dict) {

        List<SimpleItemEntity<TItem>> list = new ArrayList<SimpleItemEntity<TItem>>();

        for (TItem item : dict.getItems()) {

            // TextUtils.equals compares by value and accepts null, so an item with a null parent
            // code is never a group.
            if (TextUtils.equals("0", item.getParentCode())) {
                ItemEntityCreator.create(item)
                        .setModelView(GroupItemView_.class)
                        .attach((List) list);
            }
        }

        return list;
    }

    public SparseArray<List<SimpleItemEntity<TItem>>> getChild(TDict dict, List<SimpleItemEntity<TItem>> group, List<String> lastSelectNameList) {


        SparseArray<List<SimpleItemEntity<TItem>>> arrayList = new SparseArray<List<SimpleItemEntity<TItem>>>();

        for (SimpleItemEntity<TItem> parentItem : group) {

            List<SimpleItemEntity<TItem>> childList = new ArrayList<SimpleItemEntity<TItem>>();

            for (TItem item : dict.getItems()) {
                // A group whose code is null throws NullPointerException here; children keep
                // dictionary order.
                if (parentItem.getContent().getCode().equals(item.getParentCode())) {

                    boolean isCheck = isCheck(lastSelectNameList, item.getName());

                    ItemEntityCreator.create(item)
                            .setModelView(ChildItemView_.class)
                            .setCheck(isCheck)
                            .attach((List) childList);
                }
            }

            // A group with no children is offered as its own single selectable child, so every
            // group has at least one row.
            if (childList.size() == 0) {

                boolean isCheck = isCheck(lastSelectNameList, parentItem.getContent().getName());

                ItemEntityCreator.create(parentItem.getContent())
                        .setModelView(ChildItemView_.class)
                        .setCheck(isCheck)
                        .attach((List) childList);
            }

            // Using the current size as the key gives keys 0, 1, 2 and so on, in the same order as
            // group.
            arrayList.append(arrayList.size(), childList);
        }


        return arrayList;
    }

    private boolean isCheck(List<String> lastSelectNameList, String name) {

        // Linear scan by name: two items that share a name are both treated as selected, and a
        // null name matches a null entry.
        for (String target : lastSelectNameList) {

            if (TextUtils.equals(name, target)) {
                return true;
            }
        }

        return false;
    }

    public List<Integer[]> getCheckPosition(SparseArray<List<SimpleItemEntity<TItem>>> childList, List<String> lastSelectNameList) {

        List<Integer[]> list = new ArrayList<Integer[]>();

        for (int i = 0; i < childList.size(); i++) {
            for (int j = 0; j < childList.get(i).size(); j++) {
                if (isCheck(lastSelectNameList, childList.get(i).get(j).getContent().getName())) {
                    // Each pair is {group index, child index}; e.g. a name found as the second
                    // child of the first group gives {0, 1}.
                    list.add(new Integer[]{i, j});
                }
            }
        }
        return list;
    }

    public ArrayList<String> getCheckItems(SparseArray<List<SimpleItemEntity<TItem>>> items) {
        ArrayList<String> selectList = new ArrayList<String>();

        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).size(); j++) {
                if (items.get(i).get(j).isCheck()) {
                    // Collects names, not codes, in group order and then child order.
                    selectList.add(items.get(i).get(j).getContent().getName());
                }
            }
        }

        return selectList;
    }

    public boolean checkMaxChoose(SparseArray<List<SimpleItemEntity>> wrapperList, int maxChooseNum) {

        int count = 0;

        for (int i = 0; i < wrapperList.size(); i++) {
            for (int j = 0; j < wrapperList.get(i).size(); j++) {

                if (wrapperList.get(i).get(j).isCheck()) {
                    count++;
                }
            }
        }

        // True only when the count exceeds the limit: with maxChooseNum 3, three checked rows give
        // false and four give true.
        if (count > maxChooseNum) {
            return true;
        }

        return false;
    }
}
