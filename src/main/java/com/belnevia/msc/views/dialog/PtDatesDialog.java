/*
 * Lets the user pick days from a grid and returns them to the host activity. afterViews fills the
 * grid from PickDateDataService, passing the filterDays field when it has entries. btn_sure
 * collects the selected days from the adapter, sends them through OnDataPass.setDays and closes
 * the dialog.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;

import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.service.PickDateDataService;
import com.belnevia.msc.utils.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;

public class PtDatesDialog extends DialogFragment{

    GridView pickDates;
    SimpleModelAdapter dateAdapter;

    PickDateDataService pickDateDataService;

    ArrayList<Long> filterDays;

    OnDataPass dataPass;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnDataPass, or this cast fails.
        dataPass = (OnDataPass) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MscDialogFragment);
        setCancelable(true);
    }

    void afterViews(){
        dateAdapter = new SimpleModelAdapter(getActivity(), pickDateDataService.getModelFactory());
        pickDates.setAdapter(dateAdapter);

    	// When CollectionsUtil.isEmpty reports no filter days, the plain date list is used.
    	if (CollectionsUtil.isEmpty(filterDays))
    	{
    		dateAdapter.addList(pickDateDataService.getDateList());
    	}
    	else
    	{
    		dateAdapter.addList(pickDateDataService.getDateList(filterDays));
    	}


        dateAdapter.notifyDataSetChanged();
    }

    void btn_sure(){
        // This local variable shadows the filterDays field, which stays unchanged.
        List<Long> filterDays = pickDateDataService.getSelectedDays(dateAdapter.getList());
        dataPass.setDays(filterDays);
        dismissAllowingStateLoss();
    }

}
