/*
 * Lets the user pick work days for a part-time job from a grid with one cell per stock entry,
 * headed by a row of weekday labels. The per-gender selection lists store grid positions, not
 * stock indices, offset by the header length; action subtracts it again to return the chosen days'
 * timestamps. The gender radio group starts at the signed-in user's gender and switches which
 * quota and selection list the grid shows. It must match that gender for the pick button to
 * proceed. With all_days set, every day with quota is preselected and taps are refused.
 */
package com.belnevia.msc.job;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnevia.msc.R;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TPtStock;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.widget.utils.ToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/***
 * 选择日期Activity
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PickDateActivity extends Activity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Header labels for the first grid row; their count is the offset between a grid position and
     * its stock index, e.g. position 9 shows stock 2.
     */
    public static final String[] WEEK_DAY_TEXT = {
            "一", "二", "三", "四", "五"
            , "六", "日"
    };
    /**
     * Month abbreviations indexed by Calendar.MONTH, which counts from 0, so January is index 0.
     */
    public static final String[] MONTH_DAY_TEXT = {
            "Jan", "Feb", "Mar", "Apr", "May"
            , "Jun", "Jul", "Aug", "Sep", "Oct"
            , "Nov", "Dec"
    };

    @ViewById
    ProgressBar progressBar;
    @ViewById
    GridView pickDates;
    @ViewById
    TextView failedView;
    @ViewById
    RadioGroup sexChooser;
    @ViewById
    Button pickButton;
    @ViewById
    ViewGroup emptyView;


    /**
     * Day entries shown after the header; each gives a day time in milliseconds plus male and
     * female counts, and a count above zero makes that day selectable for that gender.
     */
    @Extra
    ArrayList<TPtStock> ptStocks;
    @Extra
    boolean all_days;
    @Extra
    TParttime parttime;

    @Extra
    String pathFrom;
    @Inject
    protected AppTrackService appTrackService;
    Calendar calendar;

    @Inject
    Session session;
    /**
     * Radio button id for the signed-in user's gender; pickButton refuses to return days while
     * another gender is checked.
     */
    int registerSexId;

    /**
     * Selected grid positions for each gender, kept in separate lists so switching the radio
     * button keeps both selections.
     */
    ArrayList<Integer> selectMalePos = new ArrayList<>();
    ArrayList<Integer> selectFemalePos = new ArrayList<>();

    GridAdapter adapter;

    @AfterViews
    void initViews() {
        // Sizes the window to 80% of the display width; e.g. a 1080-pixel-wide display gives 864.
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        getWindow().setAttributes(lp);

        calendar = Calendar.getInstance();
        sexChooser.setOnCheckedChangeListener(this);
        pickDates.setEmptyView(emptyView);
        failedView.setText(R.string.loading_empty);

        TUser tUser = session.getUser();

        if (tUser.getGender() == TGender.FEMALE) {
            registerSexId = R.id.pick_female;
        } else {
            registerSexId = R.id.pick_male;
        }

        // check() fires onCheckedChanged, which does nothing yet because adapter is assigned
        // further down.
        sexChooser.check(registerSexId);// 默认选择用户性别

        // Runs before the adapter exists, preselecting every day that has quota for either gender.
        if (all_days) {
            filterDatas(sexChooser.getCheckedRadioButtonId(),ptStocks);
        }

        adapter = new GridAdapter(ptStocks);
        progressBar.setVisibility(View.GONE);
        pickDates.setAdapter(adapter);
    }

    /**
     * Rebuilds both selection lists from the stocks: a stock at index i with a male count above
     * zero adds position i + 7 to the male list, and likewise for female. collectData then sets
     * the button for the checked gender.
     */
    private void filterDatas(int checkedId, List<TPtStock> ptStocks) {
        Log.v("dd","checkedId:"+checkedId);
        selectMalePos.clear();
        selectFemalePos.clear();
        for (int i = 0; i < ptStocks.size(); i++) {
            TPtStock tPtStock = ptStocks.get(i);
            if (tPtStock.getMale() > 0) {
                selectMalePos.add(i + WEEK_DAY_TEXT.length);
            }

            if (tPtStock.getFemale() > 0) {
                selectFemalePos.add(i + WEEK_DAY_TEXT.length);
            }
        }

        collectData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (adapter != null) {
            collectData();
            adapter.notifyDataSetChanged();
        }

    }

    @ItemClick
    public void pickDates(Integer position) {
        Log.v("Msc", "pickDates:" + position);
        if (all_days) {
            ToastUtils.show(getApplicationContext(), getString(R.string.can_not_select_date));
            return;
        }
        if (sexChooser.getCheckedRadioButtonId() == R.id.pick_male) { // male
            if (selectMalePos.contains(position)) {
                selectMalePos.remove(position);
            } else {
                selectMalePos.add(position);
            }
        } else {
            if (selectFemalePos.contains(position)) {
                selectFemalePos.remove(position);
            } else {
                selectFemalePos.add(position);
            }
        }

        if (adapter != null) {
            collectData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Enables the pick button exactly when the checked gender's selection is non-empty; the other
     * gender's list is ignored.
     */
    private void collectData() {
        if (selectMalePos.size() > 0 && sexChooser.getCheckedRadioButtonId() == R.id.pick_male ||
                selectFemalePos.size() > 0 && sexChooser.getCheckedRadioButtonId() == R.id.pick_female) {
            pickButton.setEnabled(true);
        } else {
            pickButton.setEnabled(false);
        }
    }

    @Click
    public void pickButton() {
        if (adapter == null) {
            finish();
            return;
        }
        if (registerSexId != sexChooser.getCheckedRadioButtonId()) {
            ToastUtils.show(this, R.string.sex_error);
            return;
        }

        ArrayList<Integer> selectPos;
        if (sexChooser.getCheckedRadioButtonId() == R.id.pick_male) { // male
            selectPos = selectMalePos;
        } else {
            selectPos = selectFemalePos;
        }

        if (selectPos.size() == 0) {
            ToastUtils.show(this, R.string.pick_date_first);
            return;
        }
        action(selectPos);
    }

    /**
     * Maps each selected position back to its stock by subtracting the header length and collects
     * that stock's day, in the list's order, into the "DAYS" extra of an OK result.
     */
    private void action(ArrayList<Integer> selectPos) {
        appTrackService.track("兼职详情", "选择工作日期");
        List<TPtStock> tPtStockList = adapter.getStocks();
        ArrayList<Long> selectDays = new ArrayList<>();
        for (Integer index : selectPos) {
            TPtStock stock = tPtStockList.get(index.intValue() - WEEK_DAY_TEXT.length);
            selectDays.add(stock.getDay());
        }

        Log.v("Msc", "selectDays:" + selectDays);

        Intent intent = new Intent();
        intent.putExtra("DAYS", selectDays);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Moves the shared calendar to the given time and returns the cell text. The month label shows
     * only on the first of a month. Today's cell gets a fixed color and the today label; other
     * days get the drawable background and their day number, e.g. the 15th gives "15".
     */
    private String getDayText(long time, View dayContainer, TextView monthView) {
        calendar.setTimeInMillis(time);
        int date = calendar.get(Calendar.DATE);
        if (date == 1) {
            int m = calendar.get(Calendar.MONTH);
            monthView.setText(MONTH_DAY_TEXT[m]);
            monthView.setVisibility(View.VISIBLE);
        } else {
            monthView.setVisibility(View.INVISIBLE);
        }
        String dateText;
        if (DateUtils.isToday(time)) {
            dayContainer.setBackgroundColor(Color.parseColor("#f49e79"));
            dateText = "今天";
        } else {
            dayContainer.setBackgroundResource(R.drawable.bg_pickdate);
            dateText = String.valueOf(date);
        }
        return dateText;
    }

    /**
     * Adapter over the stock list; item and id are the position itself, and the count adds the
     * header row, so null stocks give just the seven header cells.
     */
    class GridAdapter extends BaseAdapter {

        List<TPtStock> stocks;

        public GridAdapter(List<TPtStock> stocks) {
            this.stocks = stocks;
        }

        public List<TPtStock> getStocks() {
            return this.stocks;
        }

        @Override
        public int getCount() {
            return stocks != null ?
                    stocks.size() + WEEK_DAY_TEXT.length : WEEK_DAY_TEXT.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every state is set on each bind because views are recycled, and header, no-quota and
         * selectable cells differ in enabled, activated and clickable state. Selectable days stay
         * non-clickable so the grid's item click fires; activated marks a selected day and enables
         * its status image.
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(PickDateActivity.this).inflate(R.layout.list_item_pickdate, null);
                holder = new Holder();
                holder.dateContainer = (ViewGroup) convertView.findViewById(R.id.viewgroup_pickdate);
                holder.dateText = (TextView) convertView.findViewById(R.id.textview_pickdate);
                holder.monthText = (TextView) convertView.findViewById(R.id.textview_pickmonth);
                holder.dateSelect = (ImageView) convertView.findViewById(R.id.imageview_pickstatus);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Reset first so a recycled cell that showed a selected day does not keep its status
            // image.
            holder.dateSelect.setEnabled(false);
            // a clickable item view consumes the touch, so the grid reports no item click for it
            if (position < WEEK_DAY_TEXT.length) { // week
                holder.dateText.setText(WEEK_DAY_TEXT[position]);
                holder.monthText.setVisibility(View.INVISIBLE);
                // Clears any background a recycled day cell got from getDayText, such as today's
                // color.
                convertView.setBackgroundResource(0);
                holder.dateText.setActivated(false);
                holder.dateContainer.setActivated(false);
                convertView.setActivated(false);
                holder.dateText.setEnabled(false);
                holder.dateContainer.setEnabled(false);
                convertView.setEnabled(false);
                convertView.setClickable(true);
            } else { // date grid
                // Day cells map back to their stock by subtracting the header length.
                TPtStock stock = stocks.get(position -
                        WEEK_DAY_TEXT.length);
                holder.dateText.setText(getDayText(stock.getDay(), convertView, holder.monthText));
                convertView.setClickable(false);
                if (sexChooser.getCheckedRadioButtonId() == R.id.pick_male) { // male
                    if (stock.getMale() > 0) {
                        holder.dateText.setEnabled(true);
                        holder.dateContainer.setEnabled(true);
                        convertView.setEnabled(true);
                        if (selectMalePos.contains(position)) {
                            holder.dateText.setActivated(true);
                            holder.dateContainer.setActivated(true);
                            convertView.setActivated(true);
                            holder.dateSelect.setEnabled(true);
                        } else {
                            holder.dateText.setActivated(false);
                            holder.dateContainer.setActivated(false);
                            convertView.setActivated(false);
                        }
                    } else {
                        holder.dateText.setEnabled(false);
                        holder.dateContainer.setEnabled(false);
                        convertView.setEnabled(false);
                        // No quota for this gender: the cell is disabled and made clickable, so
                        // taps are consumed and cannot select it.
                        convertView.setClickable(true);
                    }
                } else { // female
                    if (stock.getFemale() > 0) {
                        holder.dateText.setEnabled(true);
                        holder.dateContainer.setEnabled(true);
                        convertView.setEnabled(true);
                        if (selectFemalePos.contains(position)) {
                            holder.dateText.setActivated(true);
                            holder.dateContainer.setActivated(true);
                            convertView.setActivated(true);
                            holder.dateSelect.setEnabled(true);
                        } else {
                            holder.dateText.setActivated(false);
                            holder.dateContainer.setActivated(false);
                            convertView.setActivated(false);
                        }
                    } else {
                        holder.dateText.setEnabled(false);
                        holder.dateContainer.setEnabled(false);
                        convertView.setEnabled(false);
                        convertView.setClickable(true);
                    }
                }
            }

            return convertView;
        }

        class Holder {
            ViewGroup dateContainer;
            TextView dateText;
            TextView monthText;
            ImageView dateSelect;
        }


    }
}
