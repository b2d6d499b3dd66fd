/*
 * Builds a city chooser list: a title row, then one city row per dictionary item, then a contact
 * footer row. updateListCheck later moves the single check mark to the row the user picks.
 */
package com.belnevia.msc.service;

import android.text.TextUtils;

import com.belnevia.msc.customitemview.ChooseTitleItemView_;
import com.belnevia.msc.customitemview.CityItemView_;
import com.belnevia.msc.customitemview.FooterItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class CityDataService {
    /**
     * Both strings are filled only by CityDataService_'s init_; an instance of this base class on
     * its own leaves them null.
     */
    String titleText;
    String cityContactText;

    public ModelFactory getFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(CityItemView_.class)
                .addModel(FooterItemView_.class)
                .addModel(ChooseTitleItemView_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getWrapperList(TDict cityDicts, String domainCode) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        ItemEntityCreator.create(titleText)
                .setModelView(ChooseTitleItemView_.class)
                .attach(simpleItemEntities);

        // The result has items + 2 rows. Rows whose code equals domainCode start checked;
        // TextUtils.equals also treats two nulls as equal.
        for (TItem item : cityDicts.getItems()) {
            ItemEntityCreator.create(item)
                    .setModelView(CityItemView_.class)
                    .setCheck(TextUtils.equals(domainCode, item.getCode()))
                    .attach(simpleItemEntities);
        }

        ItemEntityCreator.create(cityContactText)
                .setModelView(FooterItemView_.class)
                .attach(simpleItemEntities);
        return simpleItemEntities;
    }

    public void updateListCheck(List<SimpleItemEntity> simpleItemEntities, SimpleItemEntity checkItem) {
        for(SimpleItemEntity entity : simpleItemEntities){
            // Compares by reference, so only that exact object is checked. Title and footer rows
            // are unchecked too, and an object not in the list leaves every row unchecked.
            if(checkItem != entity){
                entity.setCheck(false);
            }else{
                entity.setCheck(true);
            }
        }
    }
}
