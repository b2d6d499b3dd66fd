/*
 * Grid cell for a date picker. A null date renders as an empty, unclickable filler cell. A real
 * date shows its day number, today's label or, on the first of a month, an English month
 * abbreviation, and is styled as chosen or unchosen from the model's check flag. Tapping a cell
 * flips that flag in the model, restyles the cell at once and posts the Date on the default
 * EventBus.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class DatePickGridItemView
    extends BaseItemModel<Date> {

    /**
     * Indexed by Calendar.MONTH, which is 0 for January, so index 0 gives "Jan".
     */
    public static final String[] MONTH_DAY_TEXT
        = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    TextView dateText;
    TextView monthText;
    RelativeLayout dateContainer;

    /**
     * One Calendar per cell, reused on each bind; it uses the default time zone and locale.
     */
    private Calendar calendar = Calendar.getInstance();

    int white;
    int date_item_unchoose_color;

    public DatePickGridItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Filler cells hide both labels and turn off clicks; the background and colors keep
        // whatever an earlier bind set.
        if (model.getContent() == null) {
            dateText.setVisibility(View.GONE);
            monthText.setVisibility(View.GONE);
            dateContainer.setClickable(false);
        } else {
            if (model.isCheck()) {
                dateContainer.setBackgroundResource(R.drawable.btn_common_sign_bg_);
                dateText.setTextColor(white);
                monthText.setTextColor(white);
            } else {
                dateContainer.setBackgroundResource(R.drawable.btn_sign_);
                dateText.setTextColor(date_item_unchoose_color);
                monthText.setTextColor(date_item_unchoose_color);
            }
            // Only the day label is forced visible here; bindDate decides on the month label.
            dateText.setVisibility(View.VISIBLE);
            // Re-enables clicks for a cell that an earlier bind rendered as a filler.
            dateContainer.setClickable(true);
            bindDate(model.getContent().getTime());
        }
    }

    /**
     * Changes the model's flag, so the next bindView shows the same state.
     */
    void dateContainer() {
        if (model.isCheck()) {
            model.setCheck(false);
            dateContainer.setBackgroundResource(R.drawable.btn_sign_);
            dateText.setTextColor(date_item_unchoose_color);
            monthText.setTextColor(date_item_unchoose_color);
        } else {
            model.setCheck(true);
            dateContainer.setBackgroundResource(R.drawable.btn_common_sign_bg_);
            dateText.setTextColor(white);
            monthText.setTextColor(white);
        }

        EventBus.getDefault().post(model.getContent());
    }

    private void bindDate(long time) {
        calendar.setTimeInMillis(time);

        int day = calendar.get(Calendar.DATE);

        // A time on 1 March gives day 1 and month 2, so the month label reads "Mar"; on 2 March
        // the label is hidden.
        if (day == 1) {
            int month = calendar.get(Calendar.MONTH);
            monthText.setText(MONTH_DAY_TEXT[month]);
            monthText.setVisibility(View.VISIBLE);
        } else {
            monthText.setVisibility(View.GONE);
        }

        // The today check uses the device clock and default time zone. It replaces the day number
        // with a fixed label even on the first of a month, where the month label still shows.
        if (DateUtils.isToday(time)) {
            dateText.setText("今天");
        } else {
            dateText.setText(String.valueOf(day));
        }
    }
}
