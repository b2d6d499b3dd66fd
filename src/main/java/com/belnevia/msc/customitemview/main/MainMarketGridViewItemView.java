/*
 * Shows a market board as a grid inside one list row: onFinishInflate sets an adapter built from
 * PlateListDataService's service-grid factory, and bindView turns the TMenu's items into board
 * grid entries and refreshes the grid.
 */
package com.belnevia.msc.customitemview.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.GridView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.service.PlateListDataService;

public class MainMarketGridViewItemView extends BaseItemModel<TMenu> {

    GridView gridView;

    PlateListDataService plateListDataService;

    SimpleModelAdapter adapter;

    public MainMarketGridViewItemView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("LongLogTag")
    protected void onFinishInflate() {
        // Unlike the life sub-menu view, the parent call comes before the adapter is made;
        // gridView and plateListDataService must already be set.
        super.onFinishInflate();
        Log.d("MainMarketGridViewItemView", "onFinishInflate");
        adapter = new SimpleModelAdapter(getContext(), plateListDataService.getServiceGridFactory());
        gridView.setAdapter(adapter);
    }

    @Override
    @SuppressLint("LongLogTag")
    public void bindView() {
        Log.d("MainMarketGridViewItemView", "bindView"+model.getId());
        // A row with null content keeps whatever list the adapter already had.
        if (model.getContent() != null) {
            handleMenuData();
        }
    }

    private void handleMenuData () {

        TMenu tMenu = model.getContent();

        adapter.setList(plateListDataService.getBoardGridList(tMenu.getItems()));
        adapter.notifyDataSetChanged();
    }
}
