/*
 * Converts between TFreeTime entries and a 21-cell grid of three period rows by seven day columns.
 * getWrapperList builds the cells and checks those named by the entries. collectData turns the
 * checked cells back into one TFreeTime per day, and getShowText joins the day labels in day
 * order. Cell i is row i / 7 and column i % 7, so the position is row * 7 + day in both
 * directions.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TFreeTime;
import com.belnevia.msc.openapi.type.TM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FreeTimeService {
    /**
     * Maps each TM period to its grid row. collectData maps rows back with TM.findByValue, so the
     * two directions agree only if findByValue of 0, 1 and 2 gives AM, PM and EM.
     */
    private Map<TM, Integer> map = new HashMap<TM, Integer>();
    /**
     * Day numbers 0 to 6 mapped to weekday labels; any other day gives null in getShowText.
     */
    private Map<Integer, String> stringMap = new HashMap<Integer, String>();

    public FreeTimeService() {
        map.put(TM.AM, 0);
        map.put(TM.PM, 1);
        map.put(TM.EM, 2);
        stringMap.put(0, "周一");
        stringMap.put(1, "周二");
        stringMap.put(2, "周三");
        stringMap.put(3, "周四");
        stringMap.put(4, "周五");
        stringMap.put(5, "周六");
        stringMap.put(6, "周日");
    }

    public ModelFactory getFactory() {
        ModelFactory factory = new ModelFactory.Builder().addModel(FreeItemView_.class).build();
        return factory;
    }

    public List<SimpleItemEntity> getWrapperList(String[] timeTags, List<TFreeTime> freeTimeList) {

        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (int i = 0; i < 21; i++) {
            // Each row of seven cells shares one label, e.g. cells 7 to 13 take timeTags[1].
            ItemEntityCreator.create(timeTags[i / 7]).setModelView(FreeItemView_.class).attach(list);
        }
        try {
            for (TFreeTime tFreeTime : freeTimeList) {
                for (TM tm : tFreeTime.getTms()) {
                    // For example, TM.PM on day 3 gives 1 * 7 + 3 = 10. An index outside 0 to 20
                    // throws IndexOutOfBoundsException, which is caught outside both loops, so no
                    // later entries are marked.
                    int index = map.get(tm) * 7 + tFreeTime.getDay();
                    list.get(index).setCheck(true);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<TFreeTime> collectData(List<SimpleItemEntity> list) {
        List<TFreeTime> resultList = new ArrayList<TFreeTime>();
        // Grouping the checked rows by column gives one TFreeTime per day, however many periods of
        // that day are checked.
        Map<Integer, Set<TM>> map = new HashMap<Integer, Set<TM>>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                // 行：时段（上午、下午、晚上）
                int row = i / 7;
                // 列：星期几
                int col = i % 7;
                Set<TM> set = new HashSet<TM>();
                set.add(TM.findByValue(row));

                Set<TM> tms = map.get(col);
                if (tms == null) {
                    tms = new HashSet<TM>();
                    map.put(col, tms);
                }
                tms.add(TM.findByValue(row));
            }
        }

        // Entries come out in HashMap order, not day order; getShowText sorts the days itself.
        for (Map.Entry<Integer, Set<TM>> entry : map.entrySet()) {
            TFreeTime tFreeTime = new TFreeTime();
            tFreeTime.setDay(entry.getKey());
            tFreeTime.setTms(entry.getValue());
            resultList.add(tFreeTime);
        }
        return resultList;
    }

    public String getShowText(List<TFreeTime> list) {
        Set<String> set = new LinkedHashSet<String>();
        StringBuilder stringBuilder = new StringBuilder();
        List<Integer> integerList = new ArrayList<Integer>();
        for (int i = 0; i < list.size(); i++) {
            integerList.add(list.get(i).getDay());
        }
        // After sorting, the LinkedHashSet drops repeated labels but keeps that order, e.g. days
        // 4, 0, 4 give day 0's label, then day 4's label once.
        Collections.sort(integerList);

        for (int i = 0; i < integerList.size(); i++) {
            String text = stringMap.get(integerList.get(i));
            set.add(text);
        }

        for (String s : set) {
            stringBuilder.append(s);
            stringBuilder.append("、");
        }

        // Drops the trailing separator; an empty list yields "".
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

}
