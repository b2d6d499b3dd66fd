/*
 * Shows a menu as a grid inside a list item: the GridView's adapter is built once from the data
 * service's grid factory, then refilled each time a menu model is bound. onFinishInflate must run
 * before bindView, because bindView writes into the adapter that onFinishInflate creates.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.service.MainListDataService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.activity_main_servicegrid_itemv)
public class MainServiceGridViewItemView extends BaseItemModel<TMenu> {
    @ViewById
    GridView gridView;

    @Bean
    MainListDataService mainListDataService;
    SimpleModelAdapter adapter;

    public MainServiceGridViewItemView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The adapter is created here and not in the constructor because mainListDataService and
        // gridView are only assigned during init and inflation.
        adapter = new SimpleModelAdapter(getContext(), mainListDataService.getMainServiceGridFactory());
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindView() {
        handleMenuData();
    }

    private void handleMenuData() {
        TMenu tMenu = model.getContent();
        // Each bind replaces the whole list with items mapped from the menu's entries, then
        // notifies the grid to redraw.
        adapter.setList(mainListDataService.getServiceGridList(tMenu.getItems()));
        adapter.notifyDataSetChanged();
    }

}
