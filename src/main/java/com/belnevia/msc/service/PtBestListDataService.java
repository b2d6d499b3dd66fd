/*
 * Converts a page of TPtBest records into list entries bound to PtBestItemView_, and supplies a
 * ModelFactory that registers that one view type.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.PtBestItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.feed.TPtBest;
import com.belnevia.msc.openapi.feed.TPtBestPage;

import java.util.ArrayList;
import java.util.List;

public class PtBestListDataService {

    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(PtBestItemView_.class)
                .build();
        return modelFactory;
    }

    public List<SimpleItemEntity> getPtBestList(TPtBestPage ptBestPage) {
        List<SimpleItemEntity> list = new ArrayList<>();
        // Entries follow the order of ptBestPage.getItems(); each page item becomes exactly one
        // entry, and an empty page gives an empty list.
        for (TPtBest ptBest : ptBestPage.getItems()) {
            ItemEntityCreator.create(ptBest)
                    .setModelView(PtBestItemView_.class)
                    .attach(list);
        }
        return list;
    }
}
