/*
 * Groups a dictionary of user tags into pager pages. Entries whose parent code is "0" become page
 * titles, and the other entries are placed on the page of their parent. getTitleList must run
 * before getDataList, because it fills titleMap, which getDataList relies on.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.fragments.UserTagFragment_;
import com.belnevia.msc.listhelper.pager.PagerModelFactory;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UserTagService {

    /**
     * Maps a top-level tag code to its title. Entries are only ever added, so codes from earlier
     * calls remain.
     */
    private Map<String, String> titleMap = new HashMap<String, String>();

    public PagerModelFactory getFactory(List<String> titles, List<ArrayList<TItem>> dataList, List<ArrayList<String>> selectedIds) {
        PagerModelFactory factory = new PagerModelFactory();
        factory.putData(selectedIds).addCommonFragment(UserTagFragment_.class, dataList, titles);
        return factory;
    }

    public List<ArrayList<TItem>> getDataList(TDict tUserTags, List<String> titles) {
        List<ArrayList<TItem>> result = new ArrayList<ArrayList<TItem>>();
        for(int i=0; i<titles.size(); i++) {
            result.add(new ArrayList<TItem>());
        }
        int index;
        for(TItem item : tUserTags.getItems()) {
            // Example: a top-level entry with code A and name Sports is title 0, so an entry whose
            // parent code is A lands in list 0. An entry whose parent maps to no title gets index
            // -1 and is dropped.
            index = titles.indexOf(titleMap.get(item.getParentCode()));
            if(index != -1) {
                result.get(index).add(item);
            }
        }
        return result;
    }

    public List<String> getTitleList(TDict tUserTags) {
        List<String> result = new ArrayList<String>();
        for(TItem tag : tUserTags.getItems()) {
            if(StringUtils.equals(tag.getParentCode(), "0")) {
                result.add(tag.getName());
                titleMap.put(tag.getCode(), tag.getName());
            }
        }
        return result;
    }

    public List<ArrayList<String>> getExtraDataList(ArrayList<String> selectedIds, int pageSize) {
        List<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
        for(int i=0; i<pageSize; i++) {
            // Every page receives the same list object, so a selection change made through one
            // page is seen by all of them.
            result.add(selectedIds);
        }
        return result;
    }
}
