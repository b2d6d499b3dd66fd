/*
 * Builds the life screen list from three named menus in a fixed order (top, center, bottom), and
 * builds grid entities for a sub-menu. getModelFactory registers the views that getMenuList uses,
 * and getSubMenuFactory registers the one that getSubMenuList uses.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.customitemview.life.LifeGridItemView_;
import com.belnevia.msc.customitemview.life.LifeMenuItemView_;
import com.belnevia.msc.customitemview.life.LifeSubMenuItemVew_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.app.TMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeDataService {

    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(LifeMenuItemView_.class)
                .addModel(BlankItemView_.class)
                .addModel(LifeSubMenuItemVew_.class)
                .build();
        return modelFactory;
    }

    /**
     * Each menu is looked up by its key, and a key with no menu adds nothing to the list.
     */
    public List<SimpleItemEntity> getMenuList(Map<String, TMenu> menuMap) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        // 添加上区域菜单
        if (menuMap.get("life-top") != null) {
        	for (TItem item : menuMap.get("life-top").getItems()) {
        		ItemEntityCreator.create(item).setModelView(LifeMenuItemView_.class).attach(list);
        	}
        	// A blank entity with null content follows the top and center sections, even when
        	// their item list is empty; the bottom section gets none.
        	ItemEntityCreator.create(null).setModelView(BlankItemView_.class).attach(list);
        }
        
        // 添加中间区域菜单
        if (menuMap.get("life-center") != null) {
        	for (TItem item : menuMap.get("life-center").getItems()) {
        		ItemEntityCreator.create(item).setModelView(LifeMenuItemView_.class).attach(list);
        	}
        	ItemEntityCreator.create(null).setModelView(BlankItemView_.class).attach(list);
        }
        
        // 添加下区域菜单
        if (menuMap.get("life-bottom") != null) {
        	List<TItem> items = new ArrayList<TItem>(menuMap.get("life-bottom").getItems());
        	// An empty bottom menu adds nothing. Otherwise its first item becomes a normal menu
        	// entity and the rest are grouped; with just one bottom item, the sub-menu entity
        	// wraps an empty list.
        	if (items.size() > 0) {
        		ItemEntityCreator.create(items.get(0)).setModelView(LifeMenuItemView_.class).attach(list);
        		// remove掉跳转按钮
        		items.remove(0);
        		// The remaining bottom items become one sub-menu entity. remove(0) above changes
        		// a copy made here, not the list getItems() returned.
        		ItemEntityCreator.create(items).setModelView(LifeSubMenuItemVew_.class).attach(list);
        	}
        }
        
        return list;
    }
    
    public ModelFactory getSubMenuFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(LifeGridItemView_.class)
                .build();
        return modelFactory;
    }
    
    /**
     * Makes one grid entity per item in list order; the input list is not changed.
     */
    public List<SimpleItemEntity> getSubMenuList(List<TItem> list) {
        List<SimpleItemEntity> subMenuList = new ArrayList<SimpleItemEntity>();
        
        for (TItem item : list) {
            ItemEntityCreator.create(item).setModelView(LifeGridItemView_.class).attach(subMenuList);
        }
        
        return subMenuList;
    }

}
