/*
 * Turns job type entries into list entities shown with the single job type item view that
 * getFactory registers.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.JobTypeItem_;
import com.belnevia.msc.entity.JobTypeEntity;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;

import java.util.ArrayList;
import java.util.List;

public class GuideJobTypeService {
    public ModelFactory getFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(JobTypeItem_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getJobTypeList(List<JobTypeEntity> jobTypeEntityList){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
		// One entity per entry, in the same order; no id or extra data is set, and an empty input
		// gives an empty list.
		for(int i=0; i<jobTypeEntityList.size(); i++){
            ItemEntityCreator.create(jobTypeEntityList.get(i)).setModelView(JobTypeItem_.class).attach(list);
        }

        return list;
    }


}
