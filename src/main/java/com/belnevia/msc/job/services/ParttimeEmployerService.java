/*
 * Builds rows for an employer page: a merchant header, sticky section titles, and the employer's
 * part-time jobs or internships, each a SimpleItemEntity whose view class getModelFactory
 * registers. The header and title come back as single entities for the caller to place, while the
 * job and internship builders return new lists in page order. No state is held, so the methods can
 * be called in any order.
 */
package com.belnevia.msc.job.services;

import com.belnevia.msc.customitemview.GeniusStickyView_;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.job.views.PtMerchantHeaderView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.parttime.TEmployer;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.practice.TPractice;
import com.belnevia.msc.openapi.practice.TPracticePage;
import com.belnevia.msc.practice.PracticeListItemView_;

import java.util.ArrayList;
import java.util.List;

public class ParttimeEmployerService {

    public ModelFactory getModelFactory(){
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(PtMerchantHeaderView_.class)
                .addModel(JobListItemView_.class)
                .addModel(GeniusStickyView_.class)
                .addModel(PracticeListItemView_.class)
                .build();
        return modelFactory;
    }

    /**
     * The title row is always check-flagged, unlike the header below.
     */
    public SimpleItemEntity getParttimeStickyHeader(String title){

        return  ItemEntityCreator.
                create(title)
                .setModelView(GeniusStickyView_.class)
                .setCheck(true);
    }

    /**
     * isSecKill goes straight into the check flag, so the header's flag follows the caller rather
     * than being fixed as in the other builders.
     */
    public SimpleItemEntity getEmployerHeader(TEmployer employer,boolean isSecKill){
        return ItemEntityCreator.create(employer)
                .setModelView(PtMerchantHeaderView_.class)
                .setCheck(isSecKill);
    }

    public List<SimpleItemEntity> getJobList(TParttimePage tParttimePage){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        // Every job row is check-flagged, as in JobMineDataService.getJobList, but without its
        // padding attribute.
        for(TParttime parttime : tParttimePage.getItems()){
            ItemEntityCreator.create(parttime)
                    .setCheck(true)
                    .setModelView(JobListItemView_.class)
                    .attach(list);
        }
        return list;
    }

    /** An employer's internships, in page order, for the internship employer page. */
    public List<SimpleItemEntity> getPractices(TPracticePage tPracticePage){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        // Rows use PracticeListItemView_ and are also check-flagged; tPracticePage must not be
        // null.
        for(TPractice practice : tPracticePage.getItems()){
            ItemEntityCreator.create(practice)
                    .setCheck(true)
                    .setModelView(PracticeListItemView_.class)
                    .attach(list);
        }
        return list;
    }

}
