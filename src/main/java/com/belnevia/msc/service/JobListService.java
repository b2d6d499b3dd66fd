/*
 * Builds list entities for part-time job screens: job items from a page, a no-more-content tip,
 * ability groups and a hot keyword row, all registered in getPtFactory. updateList then tags the
 * entities of one view class with their position within that group.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import android.content.Context;

import com.belnevia.msc.customitemview.AbilityGroupView_;
import com.belnevia.msc.customitemview.PtHotKeywordsView_;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.type.TNPair;

import java.util.ArrayList;
import java.util.List;

public class JobListService {

    public ModelFactory getPtFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(JobListItemView_.class)
                .addModel(TipItemView_.class)
                .addModel(AbilityGroupView_.class)
                .addModel(PtHotKeywordsView_.class)
                .build();
        return modelFactory;
    }

    public List<SimpleItemEntity> getWrapperListPt(TParttimePage page) {
        List<SimpleItemEntity> resultList = new ArrayList<SimpleItemEntity>();
        // Entities keep the page order; an empty page yields an empty list.
        for (TParttime parttime : page.getItems()) {
            ItemEntityCreator.create(parttime).setModelView(JobListItemView_.class).attach(resultList);
        }
        return resultList;
    }

    public SimpleItemEntity getTip(Context context) {
        return ItemEntityCreator.create(context.getString(R.string.no_more_content)).setModelView(TipItemView_.class);
    }

    /**
     * All entities whose view class is exactly cls are first cleared to "". A single match then
     * gets "position_single"; otherwise the first match gets "position_start" and the last gets
     * "position_end", leaving any middle ones "". Example: views [A, cls, cls, B, cls] give index
     * 1 start, index 2 empty and index 4 end. With no match nothing is tagged.
     */
    public void updateList(List<SimpleItemEntity> list,Class<?> cls) {
        int j = 0;
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            SimpleItemEntity temp = list.get(i);
            // Class objects are compared by identity, so subclasses of cls do not match.
            if (temp.getModelView() == cls) {
                temp.setExtraData("");
                count++;
                j = i;
            }
        }
        if (count == 1) {
            SimpleItemEntity temp = list.get(j);
            temp.setExtraData("position_single");
        } else {
            for (SimpleItemEntity temp : list) {
                if (temp.getModelView() == cls) {
                    temp.setExtraData("position_start");
                    break;
                }
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                SimpleItemEntity temp = list.get(i);
                if (temp.getModelView() == cls) {
                    temp.setExtraData("position_end");
                    break;
                }
            }
        }
    }

    public SimpleItemEntity getAbility(TDict dict,boolean isCheck) {
        return ItemEntityCreator.create(dict).setModelView(AbilityGroupView_.class).setCheck(isCheck);
    }

    public SimpleItemEntity getHotKeys(List<TNPair> hotKeys) {
        // The whole keyword list becomes one entity, not one entity per keyword.
        return ItemEntityCreator.create(hotKeys).setModelView(PtHotKeywordsView_.class);
    }
}
