/*
 * Sticky header for the best list that shows a group's title and a date. The date is empty when
 * there is none, the today string for the same day, month and day within the current year, and
 * year, month and day otherwise.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.feed.TBest;
import com.belnevia.widget.utils.TimeUtility;

import java.text.SimpleDateFormat;
import com.belnevia.msc.R;

public class BestStickyHeaderView extends BaseItemModel<TBest> {
    TextView tv_sticky_time;
    TextView tv_sticky_title;

    /**
     * Used for dates outside the current year; the month-only format below is used for other days
     * in the same year.
     */
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MM月dd日");

    public BestStickyHeaderView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TBest b = model.getContent();
        tv_sticky_title.setText(b.getTitle());
        bindTimeStamp(b);
    }

    private void bindTimeStamp(TBest b) {
        // The null date is tested first so the TimeUtility checks and the formatters never receive
        // null; the checks then run from the narrowest range to the widest.
        if (b.getDate() == null)
            tv_sticky_time.setText("");
        else if (TimeUtility.isSameDay(b.getDate()))
            tv_sticky_time.setText(getContext().getString(R.string.today));
        else if (TimeUtility.isSameYear(b.getDate()))
            tv_sticky_time.setText(monthFormat.format(b.getDate()));
        else
            tv_sticky_time.setText(yearFormat.format(b.getDate()));
    }
}
