/*
 * Year and month picker. afterViews fills two wheels with the years from 1970 to the current year
 * and the months 1 to 12, optionally with a leading all-months entry, and then positions them from
 * time. okClick turns the wheel positions into a Calendar, or into null for the all-months entry,
 * and passes it to onSelectedListener before dismissing. blHideMonth, toNow and time are set
 * before afterViews, and the listener must be set before OK is pressed.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends DialogFragment {

    boolean blHideMonth;
    /**
     * When true, the month wheel gets a leading all-months entry, and the year wheel is hidden
     * while that entry is selected.
     */
    boolean toNow;
    /**
     * 0 selects the current year and the first real month. -1 selects the leading month entry and
     * hides the year wheel. Any other value is read as epoch millis, and its year and month are
     * preselected.
     */
    Long time;
    WheelVerticalView yearWheel;
    WheelVerticalView monthWheel;
    private List<String> yearStringList = new ArrayList<String>();
    private List<Integer> yearValueList = new ArrayList<Integer>();
    private List<String> monthStringList = new ArrayList<String>();
    private List<Integer> monthValueList = new ArrayList<Integer>();
    /**
     * Offset of the real months in the month wheel: 1 when toNow inserted the all-months entry at
     * position 0, otherwise 0. Wheel position p means month monthValueList.get(p - index).
     */
    private int index;
    public OnSelectedListener onSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MscDialogFragment);
    }

    void afterViews() {
        if (blHideMonth) {
            monthWheel.setVisibility(View.GONE);
        } else {
            monthWheel.setVisibility(View.VISIBLE);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        initDate(calendar);
        // The adapters get arrays copied from the lists after initDate, so later changes to the
        // lists do not reach the wheels.
        ArrayWheelAdapter yearWheelAdapter = new ArrayWheelAdapter(getActivity(), yearStringList.toArray(new String[]{}));
        ArrayWheelAdapter monthWheelAdapter = new ArrayWheelAdapter(getActivity(), monthStringList.toArray(new String[]{}));
        yearWheel.setViewAdapter(yearWheelAdapter);
        monthWheel.setViewAdapter(monthWheelAdapter);
        if (time == 0) {
            yearWheel.setCurrentItem(yearValueList.indexOf(calendar.get(Calendar.YEAR)));
            monthWheel.setCurrentItem(index);
        } else if (time == -1) {
            monthWheel.setCurrentItem(0);
            yearWheel.setCurrentItem(yearValueList.indexOf(calendar.get(Calendar.YEAR)));
            yearWheel.setVisibility(View.INVISIBLE);
        } else {
            Calendar birthday = Calendar.getInstance();
            birthday.setTimeInMillis(time);
            yearWheel.setCurrentItem(yearValueList.indexOf(birthday.get(Calendar.YEAR)));
            // Calendar.MONTH is zero-based, hence the +1. For example, a March time with toNow
            // gives indexOf(3) = 2, plus 1 is wheel position 3, just after the all-months entry.
            monthWheel.setCurrentItem(monthValueList.indexOf(birthday.get(Calendar.MONTH) + 1) + index);
        }
        // Only with toNow does the year wheel toggle: position 0 means all months and hides it,
        // and any other position shows it again.
        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                if (toNow) {
                    if (newValue == 0) {
                        yearWheel.setVisibility(View.INVISIBLE);
                    } else {
                        yearWheel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        action();
    }

    /**
     * The lists are fields that are only appended to, so a second call would duplicate every
     * entry.
     */
    private void initDate(Calendar calendar) {
        int currentYear = calendar.get(Calendar.YEAR);
        // List position 0 is 1970, so a year's wheel position is its distance from 1970.
        for (int i = 1970; i <= currentYear; i++) {
            yearStringList.add(i + " 年");
            yearValueList.add(i);
        }
        for (int i = 1; i <= 12; i++) {
            monthStringList.add(i + " 月");
            monthValueList.add(i);
        }
        if (toNow) {
            index = 1;
            // Only the display list gets the extra entry. monthValueList stays 1 to 12, which is
            // why index is subtracted when reading it.
            monthStringList.add(0, getString(R.string.month_all));
        }
    }

    private void action() {

    }

    /**
     * 重新设置窗体的宽度
     */
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Window window = getDialog().getWindow();
        // The width is 83% of the screen width, truncated, e.g. 1080 px gives 896.
        window.setLayout((int) (screenWidth * 0.83), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    void okClick() {
        // Position 0 with toNow means no particular month and is reported as null, so the listener
        // must accept null.
        if (toNow && monthWheel.getCurrentItem() == 0) {
            onSelectedListener.onPositiveBtnClick(null);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Subtracting 1 from the month value gives Calendar's zero-based month, e.g. month
            // position 3 with toNow gives value 3 and Calendar month 2. The day is set to 1 and
            // the time to 01:01, while seconds and milliseconds keep the values from getInstance.
            calendar.set(yearValueList.get(yearWheel.getCurrentItem()), monthValueList.get(monthWheel.getCurrentItem() - index) - 1, 1, 1, 1);
            onSelectedListener.onPositiveBtnClick(calendar);
        }
        dismiss();
    }

    void cancelClick() {
        dismiss();
    }

    public interface OnSelectedListener {
        public void onPositiveBtnClick(Calendar date);
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

}
