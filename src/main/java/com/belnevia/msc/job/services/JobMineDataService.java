/*
 * Builds rows for the user's own part-time orders, a heading, and job rows, each a
 * SimpleItemEntity whose view class getModelFactory registers. The methods keep no state and
 * return new lists or entities on each call.
 */
package com.belnevia.msc.job.services;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.job.views.JobMineItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TPtOrder;
import com.belnevia.msc.openapi.parttime.TPtOrderPage;

import java.util.ArrayList;
import java.util.List;

public class JobMineDataService {

    public ModelFactory getModelFactory(){
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(JobListItemView_.class)
                .addModel(JobMineItemView_.class)
                .addModel(TipItemView_.class)
                .build();
        return modelFactory;
    }

    /**
     * One JobMineItemView_ row per order, in page order; tPtOrderPage must not be null, and an
     * empty page yields an empty list.
     */
    public List<SimpleItemEntity> getWrapperList(TPtOrderPage tPtOrderPage){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        for(TPtOrder tPtOrder : tPtOrderPage.getItems()){
            ItemEntityCreator.create(tPtOrder).setModelView(JobMineItemView_.class).attach(list);
        }
        return list;
    }

    public SimpleItemEntity getTip(Context context){
        SimpleItemEntity simpleItemEntity = ItemEntityCreator.
                create(context.getString(R.string.job_hot))
                .setModelView(TipItemView_.class);

        return simpleItemEntity;
    }

    public List<SimpleItemEntity> getJobList(TParttimePage tParttimePage){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        // Differs from JobListDataService.getJobList because each row here is marked with
        // setCheck(true) and carries a "padding" attribute of 0.
        for(TParttime parttime : tParttimePage.getItems()){
            ItemEntityCreator.create(parttime)
                    .setCheck(true)
                    .setModelView(JobListItemView_.class)
                    .addAttr("padding", 0)
                    .attach(list);
        }
        return list;
    }

}
