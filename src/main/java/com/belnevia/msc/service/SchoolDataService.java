/*
 * Prepares entries for school and major pickers and converts school records. Departments of a
 * TSchool become group entries and their majors become child lists, with the saved code marked
 * checked and its position found by getCheckPosition. The located-schools block is a title, three
 * placeholder school rows and a tip image, filled in place from search results. locationText and
 * locationTitleRes must be set before the location builders run; SchoolDataService_ sets them.
 */
package com.belnevia.msc.service;

import android.text.TextUtils;
import android.util.Log;

import com.belnevia.msc.customitemview.ChooseSchoolFooterItemView_;
import com.belnevia.msc.customitemview.ChooseTitleItemView_;
import com.belnevia.msc.customitemview.ImageTipImageView_;
import com.belnevia.msc.customitemview.SchoolItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDepartment;
import com.belnevia.msc.openapi.dict.TItem;
import com.belnevia.msc.openapi.dict.TSchool;
import com.belnevia.msc.persistence.School;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SchoolDataService {
    /**
     * Built on the first getSchoolsFactory call and reused afterwards.
     */
    private ModelFactory modelFactory;
    /**
     * Text attached to each placeholder school row; package-private so SchoolDataService_ can set
     * it.
     */
    String locationText;
    /**
     * Content of every location title entry.
     */
    String locationTitleRes;

    /**
     * One entity per department, in order, checked when its code equals professionCode. Unlike
     * getSchools, no model view is set on these entities.
     */
    public List<SimpleItemEntity> getProfessionGroup(TSchool content, String professionCode) {
        List<SimpleItemEntity> groupEntities = new ArrayList<>();
        for (int i = 0; i < content.getDepartments().size(); i++) {
            SimpleItemEntity<TDepartment> entity = new SimpleItemEntity<TDepartment>();
            entity.setContent(content.getDepartments().get(i));
            if(TextUtils.equals(content.getDepartments().get(i).getCode(),professionCode)) {
                entity.setCheck(true);
            }
            groupEntities.add(entity);
        }
        return groupEntities;
    }

    /**
     * Keys are department indexes 0 to n-1, matching the order of getProfessionGroup, and each
     * list holds that department's majors with any major whose code equals professionCode checked.
     */
    public Map<Integer, List<SimpleItemEntity>> getProfessionChild(TSchool content, String professionCode) {
        Map<Integer, List<SimpleItemEntity>> childEntities = new HashMap<>();
        for (int i = 0; i < content.getDepartments().size(); i++) {
            List<SimpleItemEntity> itemEntities = new ArrayList<>();
            for (int j = 0; j < content.getDepartments().get(i).getMajors().size(); j++) {
                SimpleItemEntity<TItem> entity = new SimpleItemEntity();
                entity.setContent(content.getDepartments().get(i).getMajors().get(j));
                String code = content.getDepartments().get(i).getMajors().get(j).getCode();
                if(TextUtils.equals(professionCode,code)){
                    entity.setCheck(true);
                }


                itemEntities.add(entity);
            }
            childEntities.put(i, itemEntities);
        }

        return childEntities;
    }

    /**
     * A null professionCode returns null at once. Otherwise it returns the first {department,
     * major} index pair whose major code matches, such as {1, 3} for the fourth major of the
     * second department, or null if none does; department codes are not searched.
     */
    public int[] getCheckPosition(TSchool content, String professionCode) {
        int[] position;
        if (professionCode != null) {
            for (int i = 0; i < content.getDepartments().size(); i++) {
                for (int j = 0; j < content.getDepartments().get(i).getMajors().size(); j++) {
                    String code = content.getDepartments().get(i).getMajors().get(j).getCode();
                    if (TextUtils.equals(professionCode, code)) {
                        position = new int[2];
                        position[0] = i;
                        position[1] = j;
                        return position;
                    }
                }
            }
        }
        return null;
    }



    /**
     * Marks the item whose code equals lastChoice; with a null lastChoice only an item with a null
     * code would be checked. Each item's code is also written to the debug log.
     */
    public List<SimpleItemEntity> getSchools(List<TItem> items,String lastChoice) {
        List<SimpleItemEntity> itemEntities = new ArrayList<>();
        for (TItem item: items) {
            SimpleItemEntity<TItem> entity = new SimpleItemEntity<>();
            if(TextUtils.equals(lastChoice,item.getCode())){
                entity.setCheck(true);
            }
            Log.d("Msc","s:"+item.getCode());

            entity.setContent(item);
            entity.setModelView(SchoolItemView_.class);
            itemEntities.add(entity);
        }
        return itemEntities;
    }

    // refills modelEntities in place with up to three located schools; the returned list only holds the title
    public List<SimpleItemEntity> updateLocationSchools(List<SimpleItemEntity> modelEntities, List<TSchool> schools) {
        modelEntities.clear();
        modelEntities.addAll(getEmptyLocationSchools());
        List<SimpleItemEntity> locationEntities = new ArrayList<>();
        // These are the same entity objects held in modelEntities, so setting their content below
        // changes the caller's list.
        List<SimpleItemEntity> schoolEntities = getLocationList(modelEntities);
        // A separate title entity goes into the returned list; the refilled modelEntities already
        // holds its own title.
        ItemEntityCreator.create(locationTitleRes)
                .setModelView(ChooseTitleItemView_.class)
                .attach(locationEntities);
        // Example: 5 schools fill all three placeholder rows with the first three; 1 school fills
        // the first row and leaves the other two with null content.
        for (int i = 0; i < Math.min(schools.size(), 3); i++) {
            // Copies only code and name into a new TItem rather than placing the TSchool itself.
            TItem tItem = new TItem();
            tItem.setCode(schools.get(i).getCode());
            tItem.setName(schools.get(i).getName());
            schoolEntities.get(i).setContent(tItem);
        }
        return locationEntities;
    }

    public List<SimpleItemEntity> getLocationList(List<SimpleItemEntity> modelEntities) {
        List<SimpleItemEntity> itemEntities = new ArrayList<>();
        for (SimpleItemEntity entity : modelEntities) {
            // Compares Class objects by identity, so only entries whose view is exactly
            // SchoolItemView_ are kept, in list order.
            if (entity.getModelView() == SchoolItemView_.class) {
                itemEntities.add(entity);
            }
        }
        return itemEntities;
    }

    /**
     * Same layout as getEmptyLocationSchools but with a single placeholder school row.
     */
    public List<SimpleItemEntity> getEmptyLocationSchool() {
        List<SimpleItemEntity> modelEntities = new ArrayList<>();
        ItemEntityCreator.create(locationTitleRes)
                .setModelView(ChooseTitleItemView_.class)
                .attach(modelEntities);
        ItemEntityCreator.create(null)
                .setModelView(SchoolItemView_.class)
                .addAttr("text", locationText)
                .attach(modelEntities);

        ItemEntityCreator.create(null)
                .setModelView(ImageTipImageView_.class)
                .attach(modelEntities);
        return modelEntities;
    }

    public List<SimpleItemEntity> getEmptyLocationSchools() {
        List<SimpleItemEntity> modelEntities = new ArrayList<>();

        ItemEntityCreator.create(locationTitleRes)
                .setModelView(ChooseTitleItemView_.class)
                .attach(modelEntities);

        for (int i = 0; i < 3; i++) {
            ItemEntityCreator.create(null)
                    .setModelView(SchoolItemView_.class)
                    .addAttr("text", locationText)
                    .attach(modelEntities);
        }

        ItemEntityCreator.create(null)
                .setModelView(ImageTipImageView_.class)
                .attach(modelEntities);

        return modelEntities;
    }

    /**
     * Maps each item's value to the school's short name; convertItem maps it back.
     */
    public List<School> convertSchool(List<TItem> schoolItems) {
        List<School> schools = new ArrayList<>();
        for (TItem entity : schoolItems) {
            School school = new School();
            school.setName(entity.getName());
            school.setCode(entity.getCode());
            school.setShortName(entity.getValue());
            schools.add(school);
        }
        return schools;
    }

    public List<String> convertSchoolCode(List<TItem> schoolItems) {
        List<String> schools = new ArrayList<>();
        for (TItem entity : schoolItems) {
            schools.add(entity.getCode());
        }
        return schools;
    }

    /**
     * Joins the codes with commas, so codes 11 and 12 give "11,12".
     */
    public String convertSchoolCodeString(List<TItem> schoolItems) {
        return StringUtils.join(convertSchoolCode(schoolItems), ",");
    }

    public List<TItem> convertItem(List<School> schools) {
        List<TItem> itemEntities = new ArrayList<>();
        for (School school : schools) {
            TItem item = new TItem();
            item.setName(school.getName());
            item.setCode(school.getCode());
            item.setValue(school.getShortName());
            itemEntities.add(item);
        }
        return itemEntities;
    }
    public ModelFactory getSchoolsFactory() {
        if (modelFactory == null) {
            modelFactory = new ModelFactory.Builder()
                    .addModel(ChooseTitleItemView_.class)
                    .addModel(SchoolItemView_.class)
                    .addModel(ChooseSchoolFooterItemView_.class)
                    .addModel(ImageTipImageView_.class)
                    .build();
        }
        return modelFactory;
    }
}
