/*
 * Builds the rows of the complaint screen. There is one content row, one row holding the whole
 * option list with the current index, and per-option category rows that carry the selected check.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.BanItemView_;
import com.belnevia.msc.customitemview.CategoryItemView_;
import com.belnevia.msc.customitemview.ComplainContentView_;
import com.belnevia.msc.customitemview.ComplainOptionsView_;
import com.belnevia.msc.customitemview.resume.ResumeStickyItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class ComplainService {

    /**
     *  投诉界面展示模板工厂
     */
    public ModelFactory getModelFactory(){
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(ResumeStickyItemView_.class,true)
                .addModel(ComplainContentView_.class)
                .addModel(ComplainOptionsView_.class)
                .addModel(CategoryItemView_.class)
                .addModel(BanItemView_.class)
                .build();
        return factory;
    }

    /**
     *  获取投诉选项模板
     * @param index 选项索引
     */
    public SimpleItemEntity getComplainOptions(int index,List<TItem> tItems){
        // Wraps the entire tItems list as a single row, with the chosen index kept under the
        // "index" attribute.
        return ItemEntityCreator
                .create(tItems)
                .addAttr("index",index)
                .setModelView(ComplainOptionsView_.class);
    }

    /**
     * 返回投诉内容数据
     */
    public SimpleItemEntity getComplainContent() {
        // The content row carries null data.
        return ItemEntityCreator.create(null).setModelView(ComplainContentView_.class);
    }

    /**
     *  获取投诉可选选项
     *
     * @param index 当前选择
     * @param list  投诉内容
     */
    public List<SimpleItemEntity> getComplationCheckOptions(int index, List<TItem> list) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Only position index is checked, so an out-of-range index leaves every row unchecked.
            // Each row stores its own position as "index", so a tapped row can report which option
            // it is.
            ItemEntityCreator.create(list.get(i))
                    .setCheck(i == index)
                    .addAttr("index", i)
                    .setModelView(CategoryItemView_.class)
                    .attach(simpleItemEntities);
        }
        return simpleItemEntities;
    }
}
