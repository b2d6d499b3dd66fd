/*
 * Wraps each activity of a page as a MovementItemView_ row, keeping page order, and supplies a
 * factory that registers that single view class.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.MovementItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.activity.TActivityPage;

import java.util.ArrayList;
import java.util.List;

public class MovementDataService {

    public ModelFactory getFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(MovementItemView_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getWrapperList(TActivityPage activityPage) {
        List<SimpleItemEntity> wrapperList = new ArrayList<SimpleItemEntity>();
        // An empty page yields an empty list; the item count is read again from getItems() on each
        // pass.
        for (int i = 0; i < activityPage.getItems().size(); i++) {
            ItemEntityCreator.create(activityPage.getItems().get(i)).setModelView(MovementItemView_.class).attach(wrapperList);
        }
        return wrapperList;
    }

}
