package com.belnevia.msc.listhelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.content.Context;

/**
 * The item view classes a list shows, in order: a class's index is its view type. Views are made
 * by the class's public static build(Context) (the generated X_ classes have one).
 */
@SuppressWarnings("rawtypes")
public class ModelFactory {

    private final List<Class<?>> models;
    private final Set<Class<?>> pinned;

    protected ModelFactory(Builder builder) {
        models = new ArrayList<Class<?>>(builder.models);
        pinned = new HashSet<Class<?>>(builder.pinned);
    }

    public int getViewTypeCount() {
        return Math.max(1, models.size());
    }

    /** The view type of a row; -1 when its class is not registered. */
    public int getViewType(SimpleItemEntity entity) {
        return models.indexOf(entity.getModelView());
    }

    public boolean isPinned(int viewType) {
        return viewType >= 0 && viewType < models.size() && pinned.contains(models.get(viewType));
    }

    public BaseItemModel newView(Context context, Class<?> cls) {
        return buildView(context, cls);
    }

    /** An item view of cls made by its public static build(Context). */
    public static BaseItemModel buildView(Context context, Class<?> cls) {
        try {
            Method build = cls.getMethod("build", Context.class);
            return (BaseItemModel) build.invoke(null, context);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot build " + cls.getName(), e);
        }
    }

    /** The first row whose tag is tag, null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> SimpleItemEntity<T> getStartItemByTag(List<SimpleItemEntity> list, String tag) {
        if (list != null) {
            for (SimpleItemEntity entity : list) {
                if (tag != null && tag.equals(entity.getTag())) {
                    return entity;
                }
            }
        }
        return null;
    }

    public static class Builder {

        private final List<Class<?>> models = new ArrayList<Class<?>>();
        private final Set<Class<?>> pinned = new HashSet<Class<?>>();

        public Builder addModel(Class<?> cls) {
            return addModel(cls, false);
        }

        /** pinned: rows of this class stay pinned at the top of a pinned-section list. */
        public Builder addModel(Class<?> cls, boolean pinned) {
            if (!models.contains(cls)) {
                models.add(cls);
            }
            if (pinned) {
                this.pinned.add(cls);
            }
            return this;
        }

        public ModelFactory build() {
            return new ModelFactory(this);
        }
    }
}
