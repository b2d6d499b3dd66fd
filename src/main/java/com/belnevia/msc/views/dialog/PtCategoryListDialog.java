/*
 * Shows a dictionary's items as a single-line list and hands the tapped item back to the hosting
 * activity. The type field decides the callback: "area" goes to setArea and "pt.category" goes to
 * setPtCategory, and either is followed by dismissal. PtCategoryListService builds the rows, and
 * the two dimension fields set the window size.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.R;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ListView;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;

public class PtCategoryListDialog extends DialogFragment {

    
    private SimpleModelAdapter adapter;
    
    PtCategoryListService ptCategoryListService;
    
    ListView listview;

    OnDataPass  dataPass;

    int pt_category_dialog_width;

    int pt_category_dialog_height;
    
    TDict dict;
    
    String  type;

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fills this fragment's injected members through the app's Guice injector.
        MscGuice.getInjector().injectMembers(this);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MscDialogFragment);
        setCancelable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnDataPass, otherwise this cast throws
        // ClassCastException.
        dataPass = (OnDataPass) activity;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(pt_category_dialog_width, pt_category_dialog_height);
    }  
    
    
    void afterViews(){
        adapter = new SimpleModelAdapter(getActivity(), ptCategoryListService.getFactory());
        listview.setAdapter(adapter);
        // dict must be set before this runs; each of its items becomes one row.
        adapter.addList(ptCategoryListService.getWrapperList(dict.getItems()));
        adapter.notifyDataSetChanged();
    }
    
    
    /**
     * Any other type ignores the tap and leaves the dialog open.
     */
    void listview(SimpleItemEntity<TItem> obj){
        if ("area".equals(type)) {
            dataPass.setArea(obj.getContent());
            dismissAllowingStateLoss();
        }
        else if ("pt.category".equals(type)) {
            dataPass.setPtCategory(obj.getContent());
            dismissAllowingStateLoss(); 
        }

    }
}
