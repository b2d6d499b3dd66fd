/*
 * Wraps locations as job point entities, each given a color from the job_point_colors array
 * resource. The context field must be set before getWrapperList runs; JobPointService_ sets it
 * during construction.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import android.content.Context;

import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.job.views.JobPointItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TLocation;

import java.util.ArrayList;
import java.util.List;

public class JobPointService {
    Context context;

    public  ModelFactory getFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(TipItemView_.class)
                .addModel(JobPointItemView_.class)
                .build();
        return modelFactory;
    }

    public List<SimpleItemEntity> getWrapperList(List<TLocation> list) {
        int colors[] = context.getResources().getIntArray(R.array.job_point_colors);
        List<SimpleItemEntity> resultList = new ArrayList<SimpleItemEntity>();

        // Colors cycle by index: with 3 colors and 5 locations, the colors used are 0, 1, 2, 0, 1.
        // An empty color array with a non-empty list makes the modulo divide by zero.
        for (int i = 0; i < list.size(); i++) {
            ItemEntityCreator.create(list.get(i))
                    .setModelView(JobPointItemView_.class).setExtraData(colors[i % colors.length])
                    .attach(resultList);
        }

        return resultList;
    }

}
