/*
 * Builds gallery entries from TPtBestItem objects, each bound to PtBestGalleryItemView_, and
 * supplies a recycler model factory that registers that view. getFactory starts from
 * RecyclerModelFactory.Builder but finishes with buildAA, which yields the AARecyclerModelFactory
 * it returns.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.PtBestGalleryItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.feed.TPtBest;
import com.belnevia.msc.openapi.feed.TPtBestItem;
import com.belnevia.msc.recyclerhelper.AARecyclerModelFactory;
import com.belnevia.msc.recyclerhelper.RecyclerModelFactory;

import java.util.ArrayList;
import java.util.List;

public class PtBestGalleryService {

    public AARecyclerModelFactory getFactory() {
        AARecyclerModelFactory modelFactory = new RecyclerModelFactory.Builder()
                .addModel(PtBestGalleryItemView_.class)
                .buildAA();
        return modelFactory;
    }

    public List<SimpleItemEntity> getPtGallery(List<TPtBestItem> ptBestItems, TPtBest ptBest) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        // Entries keep the order of ptBestItems, and every entry carries the same ptBest object
        // under the "ptBest" attribute; an empty list gives an empty result.
        for (TPtBestItem ptBestItem : ptBestItems) {
            ItemEntityCreator.create(ptBestItem)
                    .setModelView(PtBestGalleryItemView_.class)
                    .addAttr("ptBest", ptBest)
                    .attach(simpleItemEntities);
        }
        return simpleItemEntities;
    }
}
