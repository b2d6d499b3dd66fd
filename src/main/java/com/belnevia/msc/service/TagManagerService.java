/*
 * Turns a real user's certificate strings and tag strings into rows, all using the single tag view
 * the factory registers. The two list builders work the same way, and neither filters nor removes
 * duplicates, so a repeated string produces a repeated row.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.TagItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.user.TRealUser;

import java.util.ArrayList;
import java.util.List;

public class TagManagerService {

    public ModelFactory getFactory() {
        return new ModelFactory.Builder()
                .addModel(TagItemView_.class).build();
    }

    public List<SimpleItemEntity> getWrapperCertList(TRealUser realUser) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(String cert : realUser.getCerts()) {
            // One row per certificate, in the order the user object returns them.
            ItemEntityCreator.create(cert)
                    .setModelView(TagItemView_.class).attach(simpleItemEntities);
        }
        return simpleItemEntities;
    }

    public List<SimpleItemEntity> getWrapperTagList(TRealUser realUser) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(String tag : realUser.getTags()) {
            ItemEntityCreator.create(tag)
                    .setModelView(TagItemView_.class).attach(simpleItemEntities);
        }
        return simpleItemEntities;
    }
}
