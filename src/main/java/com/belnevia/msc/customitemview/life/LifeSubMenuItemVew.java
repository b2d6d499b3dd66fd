/*
 * Shows a grid of life sub-menu entries inside one list row: onFinishInflate attaches an adapter
 * built from LifeDataService's sub-menu factory, and bindView converts the row's List<TItem> into
 * adapter items and refreshes the grid.
 */
package com.belnevia.msc.customitemview.life;

import android.content.Context;
import android.util.Log;
import android.widget.GridView;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.service.LifeDataService;

import java.util.List;

public class LifeSubMenuItemVew extends BaseItemModel<List<TItem>> {

    GridView gridView;

    LifeDataService lifeDataService;

    private SimpleModelAdapter adapter;

    public LifeSubMenuItemVew(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {

        // Needs gridView and lifeDataService already set, which LifeSubMenuItemVew_ does before
        // calling this method.
        adapter = new SimpleModelAdapter(getContext(), lifeDataService.getSubMenuFactory());

        gridView.setAdapter(adapter);

        super.onFinishInflate();
    }

    @Override
    public void bindView() {
        // The content list must be non-null, and onFinishInflate must have run so that adapter
        // exists.
        Log.d("testSize", "size : " +  model.getContent().size());
        adapter.setList(lifeDataService.getSubMenuList(model.getContent()));
        adapter.notifyDataSetChanged();
    }
}
