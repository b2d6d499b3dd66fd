/*
 * Base for views shown as recycler items. The holder attaches the adapter and holder once. After
 * that, setModel stores each entity with its list and calls the subclass's bindView to draw it.
 * The position and group fields are plain setters that a subclass may read while binding.
 */
package com.belnevia.msc.recyclerhelper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belnevia.msc.listhelper.SimpleItemEntity;

import java.util.List;

public abstract class BaseRecyclerItemView<T> extends FrameLayout
{
    protected SimpleItemEntity<T> model;
    protected List<SimpleItemEntity<T>> modelList;
    protected SimpleItemEntity<T> groupModel;
    protected int viewPosition;
    protected int groupPosition;

    protected SimpleRecyclerModelAdapter adapter;
    protected RecyclerView.ViewHolder viewHolder;

    public BaseRecyclerItemView(Context context)
    {
        this(context, null);
    }

    public BaseRecyclerItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setModel(SimpleItemEntity<T> model, List<SimpleItemEntity<T>> modelList)
    {
        // Rebinds unless the current model is a singleton whose timestamp equals the incoming one.
        // For example, a singleton bound at timestamp 100 is skipped when given a model stamped
        // 100, but is bound again at 101. The first call always binds because model is null. Once
        // a model is set, the incoming one must not be null.
        if (this.model == null || !this.model.isSingleton() || this.model.getTimestamp() != model.getTimestamp())
        {
            this.model = model;
            this.modelList = modelList;
            bindView();
        }
    }

    /**
     * Binds without a surrounding list, so modelList becomes null.
     */
    public void setModel(SimpleItemEntity<T> model)
    {
        setModel(model, null);
    }

    public void setViewPosition(int position)
    {
        this.viewPosition = position;
    }

    public void setGroupPosition(int position)
    {
        this.groupPosition = position;
    }

    public void setGroupModel(SimpleItemEntity<T> model)
    {
        this.groupModel = model;
    }

    public abstract void bindView();

    public SimpleRecyclerModelAdapter getAdapter()
    {
        return adapter;
    }

    public void setAdapter(SimpleRecyclerModelAdapter adapter)
    {
        this.adapter = adapter;
    }

    public RecyclerView.ViewHolder getViewHolder()
    {
        return viewHolder;
    }

    public void setViewHolder(RecyclerView.ViewHolder viewHolder)
    {
        this.viewHolder = viewHolder;
    }
}
