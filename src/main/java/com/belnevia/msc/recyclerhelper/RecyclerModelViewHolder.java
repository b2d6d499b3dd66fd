/*
 * Wraps a recycler item view and, when constructed, links that view back to this holder and its
 * adapter, so the view can reach both while it binds.
 */
package com.belnevia.msc.recyclerhelper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerModelViewHolder extends RecyclerView.ViewHolder
{
    private BaseRecyclerItemView baseItemModel;

    public RecyclerModelViewHolder(View itemView, SimpleRecyclerModelAdapter adapter)
    {
        super(itemView);
        // The item view must be a BaseRecyclerItemView, or this cast throws ClassCastException.
        baseItemModel = (BaseRecyclerItemView) itemView;
        baseItemModel.setViewHolder(this);
        baseItemModel.setAdapter(adapter);
    }

    public BaseRecyclerItemView getView()
    {
        return baseItemModel;
    }
}
