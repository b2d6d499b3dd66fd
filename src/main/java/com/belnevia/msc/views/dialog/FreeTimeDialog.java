/*
 * Dialog for picking free time slots on a grid. afterViews builds an adapter from the service's
 * factory and fills it with 21 cells, checking those found in tFreeTimeList. okClick turns the
 * checked cells back into TFreeTime entries plus a day summary text, passes both to onBtnListener,
 * and dismisses. service, gridView and tFreeTimeList are assigned before afterViews, and a null
 * list means no cell starts checked.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.parttime.TFreeTime;

import java.util.ArrayList;
import java.util.List;

public class FreeTimeDialog extends DialogFragment {

    GridView gridView;

    FreeTimeService service;

    public OnBtnListener onBtnListener;

    private SimpleModelAdapter adapter;

    ArrayList<TFreeTime> tFreeTimeList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MscDialogFragment);
    }

    void afterViews() {
        // A null list is replaced by an empty one, because getWrapperList iterates it.
        if (tFreeTimeList == null) {
            tFreeTimeList = new ArrayList<TFreeTime>();
        }
        adapter = new SimpleModelAdapter(getActivity(), service.getFactory());
        gridView.setAdapter(adapter);
        action();
    }

    private void action() {
        // free_time_slots must hold at least three labels, one per row of seven cells, because
        // getWrapperList reads timeTags[i / 7] for i up to 20.
        adapter.setList(service.getWrapperList(getResources().getStringArray(R.array.free_time_slots), tFreeTimeList));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        Window window = getDialog().getWindow();
        window.setLayout((int) (screenWidth * 0.83), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    void okClick() {
        // Reads the adapter's list, whose check flags the cells update as the user taps.
        List<TFreeTime> tFreeTimeList = service.collectData(adapter.getList());
        onBtnListener.onPositiveBtnClick(tFreeTimeList, service.getShowText(tFreeTimeList));
        dismiss();
    }

    void cancelClick() {
        dismiss();
    }

    public interface OnBtnListener {
        public void onPositiveBtnClick(List<TFreeTime> tFreeTimes, String showText);
    }

    public void setOnBtnListener(OnBtnListener onBtnListener) {
        this.onBtnListener = onBtnListener;
    }

}
