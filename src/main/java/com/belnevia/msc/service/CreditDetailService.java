/*
 * Wraps each credit detail content as one CreditDetailItemView_ row, in input order. The factory
 * also registers WebViewItemView_, which no row built here uses.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.CreditDetailItemView_;
import com.belnevia.msc.customitemview.WebViewItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;

import java.util.ArrayList;
import java.util.List;

public class CreditDetailService {

    public ModelFactory getFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(CreditDetailItemView_.class)
                .addModel(WebViewItemView_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getCreditDetailItems(List<TContent> list) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        // An empty input list gives an empty result.
        for (TContent detail : list) {
            ItemEntityCreator.create(detail)
                    .setModelView(CreditDetailItemView_.class)
                    .attach(simpleItemEntities);
        }
        return simpleItemEntities;
    }
}
