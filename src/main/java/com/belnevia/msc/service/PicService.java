/*
 * Builds a picture grid of at least three cells: one row per file, then placeholder rows with null
 * content until there are three. All rows use PicItemView_, the only class the factory registers.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.PicItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TFile;

import java.util.ArrayList;
import java.util.List;

public class PicService {

    public ModelFactory getItemFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(PicItemView_.class)
                .build();

        return modelFactory;
    }

    public List<SimpleItemEntity> getWrapperList(List<TFile> files) {
        List<SimpleItemEntity> resultList = new ArrayList<SimpleItemEntity>();

        for (TFile file : files) {
            ItemEntityCreator.create(file)
                    .setModelView(PicItemView_.class)
                    .attach(resultList);
        }

        //添加占位图，补足3张
        for (int i = 0; i < 3 - files.size(); i++) {
            // Null content marks a placeholder; e.g. one file gives two of these for three rows,
            // while three or more files give none because 3 - size is not positive.
            ItemEntityCreator.create(null)
                    .setModelView(PicItemView_.class)
                    .attach(resultList);
        }

        return resultList;
    }
}
