package com.belnevia.msc.recyclerhelper;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.belnevia.msc.listhelper.SimpleItemEntity;

/** The recycler twin of ModelFactory: registered row classes, a class's index is its view type. */
@SuppressWarnings("rawtypes")
public abstract class RecyclerModelFactory {

    private final List<Class<?>> models;

    public RecyclerModelFactory(Builder builder) {
        models = new ArrayList<Class<?>>(builder.models);
    }

    /** The view type of a row; a class not registered yet is added. */
    public int getViewType(SimpleItemEntity entity) {
        int type = models.indexOf(entity.getModelView());
        if (type < 0) {
            models.add(entity.getModelView());
            type = models.size() - 1;
        }
        return type;
    }

    public BaseRecyclerItemView newView(Context context, int viewType) {
        try {
            return newInstance(context, models.get(viewType));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build " + models.get(viewType).getName(), e);
        }
    }

    protected abstract BaseRecyclerItemView newInstance(Context context, Class<?> clazz) throws Exception;

    public static class Builder {

        private final List<Class<?>> models = new ArrayList<Class<?>>();

        public Builder addModel(Class<?> cls) {
            if (!models.contains(cls)) {
                models.add(cls);
            }
            return this;
        }

        /** A factory making the views through the classes' static build(Context). */
        public AARecyclerModelFactory buildAA() {
            return new AARecyclerModelFactory(this);
        }
    }
}
