/*
 * Turns a list of items into board-grid entries bound to BoardGridItemView_ and supplies a factory
 * that registers that one view type. getBoardGridList converts only the first even number of
 * items, so an odd-length list loses its last item.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.BoardGridItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TItem;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PlateListDataService {

    public ModelFactory getServiceGridFactory(){
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(BoardGridItemView_.class)
                .build();
        return modelFactory;
    }

    public List<SimpleItemEntity> getBoardGridList(List<TItem> items) {
        List<SimpleItemEntity> list = new ArrayList<>();
        int fixMenuNum = getFixMenuNum(items.size());
        for (int i = 0; i < fixMenuNum; i++) {
            ItemEntityCreator.create(items.get(i))
                    .setModelView(BoardGridItemView_.class)
                    .attach(list);
        }
        return list;
    }

    // rounds an odd count down to an even one so the two-column grid stays full
    private int getFixMenuNum(int dataNum){

            int yu = dataNum % 2;
            if(yu!=0) {
                // Integer division drops the remainder: for 7 items, 7 / 2 is 3, doubled back to
                // 6.
                int divide = dataNum / 2;
                divide = divide * 2;
                dataNum = divide;
            }

        return dataNum;
    }
}
