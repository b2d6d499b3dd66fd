/*
 * Builds launcher entities only from the menu stored under "shortcut", using the single launcher
 * item view that getModelFactory registers.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.LauncherItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LauncherHelpDataService {

    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(LauncherItemView_.class)
                .build();
        return modelFactory;
    }

    /**
     * A missing shortcut menu yields an empty list. At most nine items are taken from the front,
     * so 12 items give 9 entities and 4 items give 4; the rest are ignored.
     */
    public List<SimpleItemEntity> getWrapperList(Map<String, TMenu> menuMap) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        TMenu shortcutMenu = menuMap.get("shortcut");
        if (shortcutMenu != null) {
            int maxCount = Math.min(shortcutMenu.getItems().size(),9);
            for (int i = 0; i < maxCount; i++) {
                ItemEntityCreator.create(shortcutMenu.getItems().get(i)).setModelView(LauncherItemView_.class).attach(list);
            }
        }
        return list;
    }

}
