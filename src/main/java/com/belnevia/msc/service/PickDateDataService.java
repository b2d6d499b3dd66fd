/*
 * Builds a 28-cell date grid laid out in weeks that start on Monday. Leading cells with null
 * content pad the current week up to today, followed by consecutive days starting from today. The
 * second getDateList marks cells whose day appears in a list of selected timestamps.
 * getSelectedDays turns checked cells back into timestamps, so the two carry a selection through a
 * round trip.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.DatePickGridItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.widget.utils.TimeUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PickDateDataService {

    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(DatePickGridItemView_.class)
                .build();

        return modelFactory;
    }

    /**
     * 生成日期列表
     */
    public List<SimpleItemEntity> getDateList()  {
        List<SimpleItemEntity> dateList = new ArrayList<SimpleItemEntity>();

        Calendar calendar = Calendar.getInstance();
        // Starts at the current instant, so each Date carries the current time of day, not
        // midnight.
        calendar.setTimeInMillis(System.currentTimeMillis());

        //空白项
        int phSize = getPlaceHolderSize(calendar);
        for (int i = 0; i < phSize; i++) {
            ItemEntityCreator.create(null)
                    .setModelView(DatePickGridItemView_.class)
                    .attach(dateList);
        }

        // Cells left after padding; e.g. on a Wednesday 2 blanks leave 26 dates, today plus the
        // next 25 days.
        int dateSize = 28 - phSize;
        for (int i = 0; i < dateSize; i++) {
            // The first pass skips the increment, so today is the first date cell.
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // calendar.getTime() returns a new Date on each pass, so later add calls do not change
            // earlier cells.
            ItemEntityCreator.create(calendar.getTime())
                    .setModelView(DatePickGridItemView_.class)
                    .attach(dateList);
        }

        return dateList;
    }

    /**
     * 生成日期列表
     */
    public List<SimpleItemEntity> getDateList(List<Long> selectedList)  {
        List<SimpleItemEntity> dateList = new ArrayList<SimpleItemEntity>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        //空白项
        int phSize = getPlaceHolderSize(calendar);
        for (int i = 0; i < phSize; i++) {
            ItemEntityCreator.create(null)
                    .setModelView(DatePickGridItemView_.class)
                    .attach(dateList);
        }

        int dateSize = 28 - phSize;
        for (int i = 0; i < dateSize; i++) {
            if (i != 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            // Each cell scans the whole selected list, building one Calendar per entry.
            boolean isChecked = hasSelected(selectedList, calendar);

            ItemEntityCreator.create(calendar.getTime())
                    .setCheck(isChecked)
                    .setModelView(DatePickGridItemView_.class)
                    .attach(dateList);
        }

        return dateList;
    }

    private boolean hasSelected(List<Long> selectedList, Calendar calendar) {

        for (Long aLong : selectedList) {

            Calendar check = Calendar.getInstance();
            check.setTimeInMillis(aLong);

            if (TimeUtility.isSameDay(check, calendar)) {
                return true;
            }
        }
        return false;
    }

    public List<Long> getSelectedDays(List<SimpleItemEntity> wrapperList) {

        List<Long> list = new ArrayList<Long>();

        for (SimpleItemEntity<Date> wrapper : wrapperList) {
            if (wrapper.isCheck()) {
                // Stores the cell's full timestamp, including the time of day from when the list
                // was built. Placeholder rows hold null content, so only date cells may be
                // checked, or getTime() throws NullPointerException.
                list.add(wrapper.getContent().getTime());
            }
        }

        return list;
    }

    private int getPlaceHolderSize(Calendar calendar) {
        // DAY_OF_WEEK uses the Calendar constants SUNDAY = 1 through SATURDAY = 7.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int ret = 0;

        // Counts the weekdays before today, starting from Monday; Monday has no case and keeps 0,
        // while Sunday gives 6 as the last day of the week.
        switch (day) {
            case Calendar.SUNDAY:
                ret = 6;
                break;

            case Calendar.TUESDAY:
                ret = 1;
                break;

            case Calendar.WEDNESDAY:
                ret = 2;
                break;

            case Calendar.THURSDAY:
                ret = 3;
                break;

            case Calendar.FRIDAY:
                ret = 4;
                break;

            case Calendar.SATURDAY:
                ret = 5;
                break;
        }
        return ret;
    }
}
