/*
 * Turns a list of users into ban-list entities, each drawn by BanItemView_. It also supplies a
 * factory registered with that one view class.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.BanItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TUser;

import java.util.ArrayList;
import java.util.List;

public class BanListDataService
{
    /**
     * Builds a new factory on every call; nothing is cached.
     */
    public ModelFactory getModelFactory()
    {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(BanItemView_.class)
                .build();

        return modelFactory;
    }

    public List<SimpleItemEntity> getBanList(List<TUser> banUsers)
    {
        List<SimpleItemEntity> models = new ArrayList<>();
        // banUsers must not be null. An empty list yields an empty result.
        for (TUser banUser : banUsers)
        {
            SimpleItemEntity simpleItemEntity = ItemEntityCreator.create(banUser).setModelView(BanItemView_.class);
            simpleItemEntity.attach(models);
        }
        return models;
    }

}
