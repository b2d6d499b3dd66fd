/*
 * Turns a page of subject contents into list rows and supplies a fallback tip row. The factory
 * registers the two row views those rows use, and nothing is kept between calls.
 */
package com.belnevia.msc.service;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.SubjectItemView_;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentPage;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class SubjectListService {

    public ModelFactory getFactory() {
        return new ModelFactory.Builder()
                .addModel(SubjectItemView_.class)
                .addModel(TipItemView_.class).build();
    }

    public List<SimpleItemEntity> getWrapperList(TContentPage subjectPage) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity> ();
        for (TContent subject : subjectPage.getItems()) {
            // Only ENABLED subjects become rows, so a page that is empty or fully disabled yields
            // an empty list.
            if(subject.getStatus() == TStatus.ENABLED) {
                ItemEntityCreator.create(subject)
                        .setModelView(SubjectItemView_.class)
                        .attach(simpleItemEntities);
            }
        }
        return simpleItemEntities;
    }

    public SimpleItemEntity getTip(Context context) {
        // The tip text is looked up through the given Context each time, so it follows that
        // context's current string resources.
        return ItemEntityCreator.create(context.getString(R.string.no_data))
                .setModelView(TipItemView_.class);
    }

}
