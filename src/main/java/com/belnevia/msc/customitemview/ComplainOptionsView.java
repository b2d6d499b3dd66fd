/*
 * Grid row of complaint options. afterViews, run once the grid is bound, creates an adapter from
 * the complaint service's model factory, and each bindView refills it with the service's options
 * for the model's list, using the model's "index" attribute as the checked position.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.service.ComplainService;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.UnScrollGridView;

import java.util.List;

public class ComplainOptionsView
    extends BaseItemModel<List<TItem>> {

    ComplainService complainService;
    UnScrollGridView gridView;

    SimpleModelAdapter adapter;

    public ComplainOptionsView(Context context) {
        super(context);
    }

    /**
     * Must run before bindView, which dereferences adapter.
     */
    void afterViews() {
        adapter = new SimpleModelAdapter(getContext(), complainService.getModelFactory());
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindView() {
        // Drops rows from a previous bind so they are not kept alongside the new ones.
        adapter.clearList();

        // No "index" attribute gives checkPosition 0; an attribute of 3 passes 3 through.
        int checkPosition = NumUtils.defaultInteger(model.getAttr("index", Integer.class),0);

        //check
        adapter.addList(complainService.getComplationCheckOptions(checkPosition, model.getContent()));
        adapter.notifyDataSetChanged();
    }
}
