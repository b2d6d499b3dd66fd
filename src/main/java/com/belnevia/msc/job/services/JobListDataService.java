/*
 * Builds the rows for the part-time job screens as SimpleItemEntity objects, each pairing a data
 * object with the item view class that draws it through
 * ItemEntityCreator.create(...).setModelView(...). getModelFactory lists the view classes for the
 * main list, and getPtCommentsFactory lists only the comment row view, so entities from
 * getPtComments belong with the latter. List builders return a new ArrayList on each call, filled
 * in source order, while single-row builders return one entity that is not attached to any list,
 * for the caller to place. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.belnevia.msc.job.services;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.EmbedCommentItemView_;
import com.belnevia.msc.customitemview.GeniusEmptyView_;
import com.belnevia.msc.customitemview.GeniusStickyView_;
import com.belnevia.msc.customitemview.ImageTipImageView_;
import com.belnevia.msc.customitemview.MoreTipView_;
import com.belnevia.msc.customitemview.PtCommentItemView_;
import com.belnevia.msc.customitemview.PtMainStatsView_;
import com.belnevia.msc.customitemview.PtSecKillViewOne_;
import com.belnevia.msc.customitemview.PtSecKillViewThree_;
import com.belnevia.msc.customitemview.PtSecKillViewTwo_;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.customitemview.main.MainPosterItemView_;
import com.belnevia.msc.customitemview.main.MainServiceGridViewItemView_;
import com.belnevia.msc.customitemview.main.MainSignInItemView_;
import com.belnevia.msc.customitemview.main.SignInPagerItemView_;
import com.belnevia.msc.job.views.JobListItemView_;
import com.belnevia.msc.job.views.ParttimeGeniusItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimePage;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtMyStat;
import com.belnevia.msc.openapi.parttime.TPtTotalStat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JobListDataService {

    /**
     * Registers seventeen view classes; every view class assigned by the builders below appears
     * here except PtCommentItemView_, which has its own factory.
     */
    public ModelFactory getModelFactory(){
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(ParttimeGeniusItemView_.class)
                .addModel(JobListItemView_.class)
                .addModel(TipItemView_.class)
                .addModel(MainPosterItemView_.class)
                .addModel(BlankItemView_.class)
                .addModel(ImageTipImageView_.class)
                .addModel(MainServiceGridViewItemView_.class)
                .addModel(PtMainStatsView_.class)
                .addModel(PtSecKillViewOne_.class)
                .addModel(PtSecKillViewTwo_.class)
                .addModel(PtSecKillViewThree_.class)
                .addModel(GeniusStickyView_.class)
                .addModel(GeniusEmptyView_.class)
                .addModel(MoreTipView_.class)
                .addModel(EmbedCommentItemView_.class)
                .addModel(MainSignInItemView_.class)
                .addModel(SignInPagerItemView_.class)
                .build();
        return modelFactory;
    }

    /**
     * Separate factory holding only PtCommentItemView_, matching the rows getPtComments produces.
     */
    public ModelFactory getPtCommentsFactory(){
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(PtCommentItemView_.class)
                .build();
        return modelFactory;
    }

    /**
     * One SignInPagerItemView_ row per check order, in the order getCheckOrders returns them;
     * tPtMyStat must not be null, and an empty check-order list yields an empty list.
     */
    public List<SimpleItemEntity> getSignInPager(TPtMyStat tPtMyStat){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for(TPtCheckOrder checkOrder : tPtMyStat.getCheckOrders()){
            // attach is the only step that puts entities into list, so dropping it from the chain
            // would return an empty list.
            ItemEntityCreator.create(checkOrder).setModelView(SignInPagerItemView_.class).attach(list);
        }
        return list;
    }

    /**
     * Wraps the whole stat object, not its check orders, in a single MainSignInItemView_ row;
     * unlike the list builders, the entity is returned rather than attached.
     */
    public SimpleItemEntity getMainSignInView(TPtMyStat tPtMyStat){
        SimpleItemEntity simpleItemEntity = ItemEntityCreator.
                create(tPtMyStat).
                setModelView(MainSignInItemView_.class);
        return simpleItemEntity;
    }

    /**
     * Rows use PtCommentItemView_, which only getPtCommentsFactory registers, not getModelFactory.
     */
    public List<SimpleItemEntity> getPtComments(List<TComment> comments){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for(TComment comment : comments){
            ItemEntityCreator.create(comment).setModelView(PtCommentItemView_.class).attach(list);
        }
        return list;
    }

    /**
     * Page variant that reads tParttimePage.getItems(); the overload below does the same for a
     * bare list, and both build JobListItemView_ rows with no check flag or attributes.
     */
    public List<SimpleItemEntity> getJobList(TParttimePage tParttimePage){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        for(TParttime parttime : tParttimePage.getItems()){
            ItemEntityCreator.create(parttime)
                    .setModelView(JobListItemView_.class)
                    .attach(list);
        }
        return list;
    }

    public List<SimpleItemEntity> getJobList(List<TParttime> tParttimes){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        for(TParttime parttime : tParttimes){
            ItemEntityCreator.create(parttime)
                    .setModelView(JobListItemView_.class)
                    .attach(list);
        }
        return list;
    }

    /**
     * Heading row whose data is the job_hot string resolved through context, drawn by
     * TipItemView_; JobMineDataService.getTip builds the same row.
     */
    public SimpleItemEntity getTip(Context context){
        SimpleItemEntity simpleItemEntity = ItemEntityCreator.
                create(context.getString(R.string.job_hot))
                .setModelView(TipItemView_.class);

        return simpleItemEntity;
    }
    /**
     * Empty-state row: its data object is null, and the text travels as the "text" attribute
     * instead, read from the job_no_dada resource.
     */
    public SimpleItemEntity getEmptyTip(Context context){
        SimpleItemEntity simpleItemEntity = ItemEntityCreator.
                create(null)
                .setModelView(ImageTipImageView_.class)
                .addAttr("text",context.getString((R.string.job_no_dada)));

        return simpleItemEntity;
    }
    /**
     * Footer row with null data, so MoreTipView_ gets nothing but its view class.
     */
    public SimpleItemEntity getMoreTip(){
        SimpleItemEntity simpleItemEntity = ItemEntityCreator.
                create(null)
                .setModelView(MoreTipView_.class);

        return simpleItemEntity;
    }

    /**
     * Each non-empty "pt-*" menu gets a one-, two- or three-slot view depending on its item count;
     * the extra data tells the view which menu it shows (1 best, 2 seckill, 3 god).
     */
    public List<SimpleItemEntity> getPosterMenu(TPtTotalStat tPtTotalStat,Map<String,TMenu> tMenuMap){
        // Rows are appended in a fixed order: ad poster, service grid, total stats, then the
        // pt-best, pt-seckill and pt-god menus, so the result holds at most six rows.
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();

        // tMenuMap itself must not be null, but a missing key or an empty item list only drops
        // that row.
        if(tMenuMap.get("ad") != null && tMenuMap.get("ad").getItems().size() != 0)
            ItemEntityCreator.create(tMenuMap.get("ad"))
                    .setModelView(MainPosterItemView_.class)
                    .setSingleton(true)
                    .attach(simpleItemEntities);

        if(tMenuMap.get("service") != null && tMenuMap.get("service").getItems().size() != 0)
            ItemEntityCreator.create(tMenuMap.get("service"))
                    .setModelView(MainServiceGridViewItemView_.class)
                    .setSingleton(true)
                    .attach(simpleItemEntities);

        // The stats row appears only for a non-null tPtTotalStat and, unlike the menu rows, is not
        // marked singleton.
        if(tPtTotalStat != null)  ItemEntityCreator
                .create(tPtTotalStat)
                .setModelView(PtMainStatsView_.class)
                .attach(simpleItemEntities);

        // The item count picks the view: 1 gives PtSecKillViewOne_, 2 gives PtSecKillViewTwo_, and
        // 3 or more gives PtSecKillViewThree_. For example, a pt-best menu with 5 items becomes
        // one PtSecKillViewThree_ row with extra data 1. The outer size check already excludes 0,
        // so exactly one branch runs.
        if(tMenuMap.get("pt-best") != null && tMenuMap.get("pt-best").getItems().size() != 0) {
            TMenu ptBewstMenu = tMenuMap.get("pt-best");
            if(ptBewstMenu.getItems().size() == 1)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewOne_.class)
                        .setExtraData(1)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
            else if(ptBewstMenu.getItems().size() == 2)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewTwo_.class)
                        .setExtraData(1)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
            else if(ptBewstMenu.getItems().size()>=3)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewThree_.class)
                        .setExtraData(1)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
        }

        // Same count-to-view rule as pt-best but with extra data 2, and the local keeps the name
        // ptBewstMenu; a 2-item pt-seckill menu yields one PtSecKillViewTwo_ row.
        if(tMenuMap.get("pt-seckill") != null && tMenuMap.get("pt-seckill").getItems().size() != 0) {
            TMenu ptBewstMenu = tMenuMap.get("pt-seckill");
            if(ptBewstMenu.getItems().size() == 1)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewOne_.class)
                        .setSingleton(true)
                        .setExtraData(2)
                        .attach(simpleItemEntities);
            else if(ptBewstMenu.getItems().size() == 2)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewTwo_.class)
                        .setExtraData(2)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
            else if(ptBewstMenu.getItems().size()>=3)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewThree_.class)
                        .setExtraData(2)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
        }

        // Same rule with extra data 3; a single-item pt-god menu yields one PtSecKillViewOne_ row.
        if(tMenuMap.get("pt-god") != null && tMenuMap.get("pt-god").getItems().size() != 0) {
            TMenu ptBewstMenu = tMenuMap.get("pt-god");
            if(ptBewstMenu.getItems().size() == 1)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewOne_.class)
                        .setExtraData(3)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
            else if(ptBewstMenu.getItems().size() == 2)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewTwo_.class)
                        .setExtraData(3)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
            else if(ptBewstMenu.getItems().size()>=3)
                ItemEntityCreator.create(ptBewstMenu)
                        .setModelView(PtSecKillViewThree_.class)
                        .setExtraData(3)
                        .setSingleton(true)
                        .attach(simpleItemEntities);
        }

        return simpleItemEntities;
    }

    /**
     * Spacer row whose data is the float 14.0F, handed to BlankItemView_ as it is.
     */
    public SimpleItemEntity getBlankItem(){
        SimpleItemEntity simpleItemEntity = ItemEntityCreator.
                create(14.0F)
                .setModelView(BlankItemView_.class);

        return simpleItemEntity;
    }

}
