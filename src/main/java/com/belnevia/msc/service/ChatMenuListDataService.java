/*
 * Builds chat menu rows, one per item, each drawn by ChatMenuItemView_. Every row carries the
 * given user name under the OfficialUser attribute. It also supplies a factory registered with
 * that view class.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.ChatMenuItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TItem;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuListDataService
{
    public ModelFactory getChatMenusFactory()
    {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(ChatMenuItemView_.class)
                .build();

        return factory;
    }

    public List<SimpleItemEntity> getChatMenus(List<TItem> items, String userName)
    {
        List<SimpleItemEntity> models = new ArrayList<SimpleItemEntity>();
        for (TItem item : items)
        {
            // Every row gets the same user name. An empty item list yields an empty result.
            SimpleItemEntity<TItem> tempItem = ItemEntityCreator.create(item).setModelView(ChatMenuItemView_.class).addAttr("OfficialUser", userName);
            tempItem.attach(models);
        }
        return models;
    }
}
