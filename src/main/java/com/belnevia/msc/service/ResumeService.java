/*
 * Builds the ordered entry list of a resume screen from a TRealUser and supplies the ModelFactory
 * that registers every view type those entries use. The picture-grid entry is tagged "pic", and
 * addPic, getPicEntity and setPicEntity find it again through the cached factory, so getFactory
 * must have run before them. getWrapperList reads header strings through the context field, which
 * must be set first; ResumeService_ sets it in init_.
 */
package com.belnevia.msc.service;

import android.content.Context;

import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.customitemview.PicGridView_;
import com.belnevia.msc.customitemview.SesameTrustView_;
import com.belnevia.msc.customitemview.resume.ResumeAddItemView_;
import com.belnevia.msc.customitemview.resume.ResumeBlankItemView_;
import com.belnevia.msc.customitemview.resume.ResumeContentItemView_;
import com.belnevia.msc.customitemview.resume.ResumeContentLargeView_;
import com.belnevia.msc.customitemview.resume.ResumeGrownAtlasView_;
import com.belnevia.msc.customitemview.resume.ResumeStickyItemView_;
import com.belnevia.msc.customitemview.resume.ResumeTagItemView_;
import com.belnevia.msc.customitemview.resume.ResumeUserInfoView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.user.TRealUser;

import java.util.ArrayList;
import java.util.List;

public class ResumeService {
    /**
     * Created by the first getFactory call and reused after that; the pic helpers use it to look
     * up tagged entries.
     */
    private ModelFactory modelFactory;
    /**
     * Package-private so ResumeService_ can assign it; getWrapperList needs it for every header
     * taken from string resources.
     */
    Context context;

    /**
     * Collects each file's URL in list order; an empty list gives an empty result.
     */
    public ArrayList<String> getPicList(List<TFile> files) {
        ArrayList<String> resultResult = new ArrayList<>();
        for(TFile file:files){
            resultResult.add(file.getUrl());
        }

        return resultResult;
    }
    /**
     * Only the first call builds the factory, so requireDummyCell affects the sticky header model
     * on that call alone; later calls return the cached factory whatever they pass.
     */
    public ModelFactory getFactory(boolean requireDummyCell) {
        if (modelFactory == null) {
            modelFactory = new ModelFactory.Builder()
                    .addModel(ResumeUserInfoView_.class)
                    .addModel(ResumeStickyItemView_.class, requireDummyCell)
                    .addModel(ResumeAddItemView_.class)
                    .addModel(ResumeContentItemView_.class)
                    .addModel(ResumeBlankItemView_.class)
                    .addModel(ResumeTagItemView_.class)
                    .addModel(ResumeContentLargeView_.class)
                    .addModel(PicGridView_.class)
                    .addModel(SesameTrustView_.class)
                    .addModel(ResumeGrownAtlasView_.class)
                    .build();
        }
        return modelFactory;
    }

    /**
     * Appends file to the content list of the entry tagged "pic" in modelEntities and returns that
     * entry's content after the append.
     */
    public List<TFile> addPic(List<SimpleItemEntity> modelEntities, TFile file) {
        SimpleItemEntity<List<TFile>> entity = modelFactory.getStartItemByTag(modelEntities,"pic");
        entity.getContent().add(file);
        return entity.getContent();
    }

    public List<TFile> getPicEntity(List<SimpleItemEntity> modelEntities) {
        SimpleItemEntity<List<TFile>> entity = modelFactory.getStartItemByTag(modelEntities,"pic");
        return entity.getContent();
    }

    /**
     * Replaces the whole content of the "pic" entry rather than editing its existing list.
     */
    public void setPicEntity(List<SimpleItemEntity> modelEntities, List<TFile> picEntities) {
        SimpleItemEntity<List<TFile>> entity = modelFactory.getStartItemByTag(modelEntities,"pic");
        entity.setContent(picEntities);
    }

    /**
     * Entries go in a fixed order: owner-only rows, the growth chart, then education, practice,
     * campus, honors and tag sections, a spacer, the large content row, and the exhibition header
     * with the picture grid. Each section is a sticky header, an add row and content rows, with
     * add and content rows sharing a category number: 0 education, 1 practice, 2 campus, 3 honors,
     * 6 tags.
     */
    public List<SimpleItemEntity> getWrapperList(TRealUser content,boolean isOwner) {
        List<SimpleItemEntity> resultList = new ArrayList<>();
        // Only the owner's list starts with the user info row and the trust row; for anyone else
        // the list opens with the growth chart header.
        if(isOwner) {
            ItemEntityCreator.create(content)
                    .setModelView(ResumeUserInfoView_.class)
                    .setSingleton(true)
                    .attach(resultList);


            ItemEntityCreator.create(null)
                    .setModelView(SesameTrustView_.class)
                    .setSingleton(true)
                    .attach(resultList);

        }

        // This header text is a literal, unlike the other headers, which come from string
        // resources through context.
        ItemEntityCreator.create("成长图谱")
                    .setModelView(ResumeStickyItemView_.class)
                    .attach(resultList);

        // The chart row holds a web URL built from the application instance and a fixed path, and
        // carries the user's career as an attribute.
        ItemEntityCreator.create(AppUtils .getWebUrl(MscApplication.getInstance(), "/m/growth/chart"))
                .setModelView(ResumeGrownAtlasView_.class)
                .addAttr("career",content.getCareer())
                .setSingleton(true)
                .attach(resultList);



        ItemEntityCreator.create(context.getString(R.string.resume_head_edu))
                .setModelView(ResumeStickyItemView_.class)
                .attach(resultList);


        ItemEntityCreator.create(context.getString(R.string.resume_head_edu_add))
                .setModelView(ResumeAddItemView_.class)
                .addAttr("real_user",content)
                .addAttr("category", 0)
                .attach(resultList);


        // One content row per education record, in list order; each carries the whole user and
        // category 0 like the add row above.
        for (int i = 0; i < content.getEducations().size(); i++) {
            ItemEntityCreator.create(content.getEducations().get(i))
                    .setModelView(ResumeContentItemView_.class)
                    .addAttr("real_user",content)
                    .addAttr("category", 0)
                    .attach(resultList);
        }

        ItemEntityCreator.create(context.getString(R.string.resume_head_practice))
                .setModelView(ResumeStickyItemView_.class)
                .attach(resultList);


        ItemEntityCreator.create(context.getString(R.string.resume_head_practice_add))
                .setModelView(ResumeAddItemView_.class)
                .addAttr("real_user",content)
                .addAttr("category",1)
                .attach(resultList);


        for (int i = 0; i < content.getPractices().size(); i++) {
            ItemEntityCreator.create(content.getPractices().get(i))
                    .setModelView(ResumeContentItemView_.class)
                    .addAttr("real_user",content)
                    .addAttr("category",1)
                    .attach(resultList);
        }

        ItemEntityCreator.create(context.getString(R.string.resume_head_camp))
                .setModelView(ResumeStickyItemView_.class)
                .attach(resultList);


        ItemEntityCreator.create(context.getString(R.string.resume_head_camp_add))
                .setModelView(ResumeAddItemView_.class)
                .addAttr("real_user",content)
                .addAttr("category",2)
                .attach(resultList);


        for (int i = 0; i < content.getCampuss().size(); i++) {
            ItemEntityCreator.create(content.getCampuss().get(i))
                    .setModelView(ResumeContentItemView_.class)
                    .addAttr("real_user",content)
                    .addAttr("category",2)
                    .attach(resultList);
        }

        ItemEntityCreator.create(context.getString(R.string.resume_head_honor))
                .setModelView(ResumeStickyItemView_.class)
                .attach(resultList);


        ItemEntityCreator.create(context.getString(R.string.resume_head_honor_add))
                .setModelView(ResumeAddItemView_.class)
                .addAttr("real_user",content)
                .addAttr("category", 3)
                .attach(resultList);


        // The honors section shows certificates: when the list is non-empty a spacer comes first,
        // then one tag row holding the entire certificate list, not one row per certificate. With
        // no certificates only the header and add row appear.
        if (content.getCerts().size() > 0) {
            ItemEntityCreator.create(30)
                    .setModelView(ResumeBlankItemView_.class)
                    .setCheck(false)
                    .attach(resultList);
            ItemEntityCreator.create(content.getCerts())
                    .setModelView(ResumeTagItemView_.class)
                    .addAttr("category", 3)
                    .attach(resultList);
        }

        ItemEntityCreator.create(context.getString(R.string.resume_head_tag))
                .setModelView(ResumeStickyItemView_.class)
                .attach(resultList);


        ItemEntityCreator.create(context.getString(R.string.resume_head_tag_add))
                .setModelView(ResumeAddItemView_.class)
                .addAttr("real_user",content)
                .addAttr("category", 6)
                .attach(resultList);

        // Tags follow the same pattern as certificates, with category 6.
        if (content.getTags().size() > 0) {
            ItemEntityCreator.create(30)
                    .setModelView(ResumeBlankItemView_.class)
                    .setCheck(false)
                    .attach(resultList);
            ItemEntityCreator.create(content.getTags())
                    .setModelView(ResumeTagItemView_.class)
                    .addAttr("category", 6)
                    .attach(resultList);
        }

        // This spacer is added every time, unlike the two conditional ones above.
        ItemEntityCreator.create(30)
                .setModelView(ResumeBlankItemView_.class)
                .setCheck(false)
                .attach(resultList);



        ItemEntityCreator.create(content)
                .setModelView(ResumeContentLargeView_.class)
                .attach(resultList);

        ItemEntityCreator.create(context.getString(R.string.resume_head_exhibition))
                .setModelView(ResumeStickyItemView_.class)
                .attach(resultList);


        // The "pic" tag is what the pic helpers search for, so addPic, getPicEntity and
        // setPicEntity depend on it staying here.
        ItemEntityCreator.create(content.getPics())
                .setModelView(PicGridView_.class)
                .setSingleton(false)
                .setTag("pic")
                .attach(resultList);

        return resultList;
    }

}
