/*
 * Builds the parts of a single-line pick list: a factory that registers SingleLineItemView_ and a
 * wrapper that turns TItems into row entities.
 */
package com.belnevia.msc.views.dialog;

import com.belnevia.msc.customitemview.SingleLineItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class PtCategoryListService {

    /**
     *   取得ModelFactory，确定View的处理方式
     */
    public ModelFactory getFactory()
    {
        ModelFactory factory = new ModelFactory.Builder().addModel(SingleLineItemView_.class).build();
        return factory;  
    }
    public List<SimpleItemEntity> getWrapperList(List<TItem> sources) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        // Makes one entity per source, in order. An empty list yields an empty result, and a null
        // sources list throws NullPointerException in this loop.
        for(TItem source:sources){
            ItemEntityCreator.create(source).setModelView(SingleLineItemView_.class).attach(entities);
        }
        return entities;
    }
}
