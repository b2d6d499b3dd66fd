/*
 * Turns dictionary items into category rows. getCategoryList and getCategoryAreaList mark an item
 * checked when an item with the same name appears in the previously chosen list. getQuestionTags
 * lists tags without setting any check state. Every row records its position in the input list
 * under the index attribute. Each getFactory call builds a new factory registered with both row
 * view classes.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.CategoryAreaItemView_;
import com.belnevia.msc.customitemview.CategoryItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class CategoryService
{

    public ModelFactory getFactory()
    {

        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(CategoryItemView_.class)
                .addModel(CategoryAreaItemView_.class)
                .build();

        return modelFactory;
    }

    public List<SimpleItemEntity> getCategoryList(List<TItem> items, List<TItem> oriCategories)
    {
        boolean blFound = false;
        List<SimpleItemEntity> itemList = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++)
        {
            TItem item = items.get(i);
            // Reset for each item so that a match on one item does not carry over to the next.
            blFound = false;
            // A null previous list leaves every item unchecked. Matching uses exact,
            // case-sensitive String.equals on names, so each previous item's name must be
            // non-null.
            if (oriCategories != null) {
                for (TItem oriItem : oriCategories) {
                    if (oriItem.getName().equals(item.getName())) {
                        blFound = true;
                        break;
                    }
                }
            }

            // index records the input position; for example, the third item gets 2.
            SimpleItemEntity<TItem> titem = ItemEntityCreator
                    .create(item)
                    .setModelView(CategoryItemView_.class)
                    .setCheck(blFound)
                    .addAttr("index", i);
            titem.attach(itemList);
        }

        return itemList;
    }

    public List<SimpleItemEntity> getCategoryAreaList(List<TItem> items, List<TItem> oriCategories)
    {
        boolean blFound = false;
        List<SimpleItemEntity> itemList = new ArrayList<>();
        int size = items.size();
        for (int i = 0; i < size; i++)
        {
            TItem item = items.get(i);
            blFound = false;
            // Same name matching as getCategoryList; only the row view class differs.
            if (oriCategories != null) {
                for (TItem oriItem : oriCategories) {
                    if (oriItem.getName().equals(item.getName())) {
                        blFound = true;
                        break;
                    }
                }
            }

            ItemEntityCreator
                    .create(item)
                    .setCheck(blFound)
                    .setModelView(CategoryAreaItemView_.class)
                    .addAttr("index", i).attach(itemList);
        }

        return itemList;
    }

    public List<SimpleItemEntity> getQuestionTags(List<TItem> tags, boolean blHideCheckBox)
    {
        List<SimpleItemEntity> itemList = new ArrayList<>();
        int size = tags.size();
        for (int i = 0; i < size; i++)
        {
            TItem item = tags.get(i);
            ItemEntityCreator
                    .create(item)
                    .setModelView(CategoryItemView_.class)
                    .addAttr("index", i)
                    .addAttr("show_checkbox", blHideCheckBox)
                    .attach(itemList);
        }

        return itemList;
    }
}
