package com.belnevia.msc.listhelper;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.util.AppTrackService;

/**
 * Base of the list item views. The constructor runs the Guice injection, so @Inject fields of
 * subclasses are set before their own constructors go on. An adapter binds a row through
 * setModel, which calls bindView unless a singleton row is given the same entity again.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseItemModel<T> extends FrameLayout {

    @Inject
    protected AppTrackService appTrackService;

    protected SimpleItemEntity<T> model;
    protected List<SimpleItemEntity> modelList;
    protected SimpleItemEntity<T> groupModel;
    protected int viewPosition;
    protected int groupPosition;

    public BaseItemModel(Context context) {
        this(context, null);
    }

    public BaseItemModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (MscGuice.getInjector() != null) {
            MscGuice.getInjector().injectMembers(this);
        }
    }

    public void setModel(SimpleItemEntity<T> model, List<SimpleItemEntity> modelList) {
        if (this.model == null || !this.model.isSingleton() || this.model.getTimestamp() != model.getTimestamp()) {
            this.model = model;
            this.modelList = modelList;
            bindView();
        }
    }

    public void setModel(SimpleItemEntity<T> model) {
        setModel(model, null);
    }

    public SimpleItemEntity<T> getModel() {
        return model;
    }

    public void setViewPosition(int position) {
        this.viewPosition = position;
    }

    public void setGroupPosition(int position) {
        this.groupPosition = position;
    }

    public void setGroupModel(SimpleItemEntity<T> model) {
        this.groupModel = model;
    }

    /** Shows model; called on every accepted setModel. */
    public abstract void bindView();
}
