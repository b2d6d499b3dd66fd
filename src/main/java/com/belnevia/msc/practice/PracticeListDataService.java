/*
 * Turns practice pages, order pages, the menu map and string resources into SimpleItemEntity rows
 * for a list, and binds each row to the item view class that will render it. getModelFactory
 * registers those same view classes. Callers put together the rows from the builder methods, then
 * run updateList over the combined list. updateList tags the practice rows with the position
 * markers that PracticeListItemView reads to choose a top, bottom, single or middle background.
 */
package com.belnevia.msc.practice;

import android.content.Context;

import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.customitemview.main.MainPosterItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.practice.TPrOrder;
import com.belnevia.msc.openapi.practice.TPrOrderPage;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticePage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.belnevia.msc.R;

public class PracticeListDataService {

    /**
     * Registers all five view classes that the row builders below pass to setModelView, so the
     * factory covers every kind of row this class produces.
     */
    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(PracticeListItemView_.class)
                .addModel(PrOrderItemView_.class)
                .addModel(TipItemView_.class)
                .addModel(MainPosterItemView_.class)
                .addModel(BlankItemView_.class)
                .build();
        return modelFactory;
    }

    /**
     * Makes one row per practice, in page order. An empty page gives an empty list, and a null
     * item list from getItems would throw in the for-each.
     */
    public List<SimpleItemEntity> getPracticeList(TPracticePage page) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (TPractice practice : page.getItems()) {
            ItemEntityCreator.create(practice)
                    .setModelView(PracticeListItemView_.class)
                    .attach(list);
        }
        return list;
    }

    /**
     * Makes the same rows as getPracticeList, with two additions. setCheck(true) keeps
     * PracticeListItemView's recommend label hidden, and a padding attr of 0 makes bindBg set both
     * side margins to zero.
     */
    public List<SimpleItemEntity> getFavPracticeList(TPracticePage page) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (TPractice practice : page.getItems()) {
            ItemEntityCreator.create(practice)
                    .setCheck(true)
                    .setModelView(PracticeListItemView_.class)
                    .addAttr("padding", 0)
                    .attach(list);
        }
        return list;
    }

    /**
     * Makes one PrOrderItemView_ row per order, in page order.
     */
    public List<SimpleItemEntity> getPracticeOrderList(TPrOrderPage page) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (TPrOrder order : page.getItems()) {
            ItemEntityCreator.create(order)
                    .setModelView(PrOrderItemView_.class)
                    .attach(list);
        }
        return list;
    }


    public SimpleItemEntity getTip(Context context) {
        return ItemEntityCreator.create(context.getString(R.string.practice_list_tip)).setModelView(TipItemView_.class);
    }

    /**
     * Same as getTip, but with the practice_list_empty string.
     */
    public SimpleItemEntity getEmptyTip(Context context) {
        return ItemEntityCreator.create(context.getString(R.string.practice_list_empty)).setModelView(TipItemView_.class);
    }

    /**
     * Returns at most one poster row. The "ad" menu is wrapped, as a singleton row, only when it
     * is present and has at least one item; otherwise the list comes back empty.
     */
    public List<SimpleItemEntity> getPosterMenu(Map<String, TMenu> menuMap) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        if(menuMap.get("ad") != null
                && menuMap.get("ad").getItems().size() != 0) {
            ItemEntityCreator.create(menuMap.get("ad"))
                    .setModelView(MainPosterItemView_.class)
                    .setSingleton(true)
                    .attach(list);
        }
        return list;
    }

    /**
     * A spacer row whose content is the float 14.0f, drawn by BlankItemView_.
     */
    public SimpleItemEntity getBlankItem() {
        return ItemEntityCreator.create(14.0f)
                .setModelView(BlankItemView_.class);
    }

    /**
     * The first pass clears the extra data of each practice row to "", counts those rows, and
     * remembers the index of the last one. Rows of other view classes are left untouched.
     */
    public void updateList(List<SimpleItemEntity> list) {
        int position = 0;
        int size = 0;
        for (int i = 0; i < list.size(); i++) {
            SimpleItemEntity item = list.get(i);
            if (item.getModelView() == PracticeListItemView_.class) {
                item.setExtraData("");
                position = i;
                size++;
            }
        }
        // With exactly one practice row it becomes position_single. Otherwise the first practice
        // row gets position_start and the last gets position_end, while rows between keep "" and
        // draw the middle background. For example, [tip, P, P, P] becomes start, "", end. With
        // zero practice rows both searches find nothing and nothing is marked.
        if (size != 1) {
            for (SimpleItemEntity item : list) {
                if (item.getModelView() == PracticeListItemView_.class) {
                    item.setExtraData("position_start");
                    break;
                }
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                SimpleItemEntity item = list.get(i);
                if (item.getModelView() == PracticeListItemView_.class) {
                    item.setExtraData("position_end");
                    break;
                }
            }
        } else {
            SimpleItemEntity item = list.get(position);
            item.setExtraData("position_single");
        }
    }
}
