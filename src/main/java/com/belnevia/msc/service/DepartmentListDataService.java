/*
 * Builds one DepartmentItemView_ row per department, in order, and checks the rows whose code
 * matches the given code.
 */
package com.belnevia.msc.service;

import android.text.TextUtils;

import com.belnevia.msc.customitemview.DepartmentItemView_;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDepartment;

import java.util.ArrayList;
import java.util.List;

public class DepartmentListDataService {

    public ModelFactory getModelFactory(){
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(DepartmentItemView_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getDepartmentList(List<TDepartment> departments, String departmentCode){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(TDepartment department : departments){
            SimpleItemEntity<TDepartment> entity = new SimpleItemEntity<>();
            // Builds the row directly instead of through ItemEntityCreator. Every department whose
            // code matches is checked, so duplicates give several checked rows; for the rest the
            // check is never set here.
            if(TextUtils.equals(department.getCode(), departmentCode)){
                entity.setCheck(true);
            }
            entity.setContent(department);
            entity.setModelView(DepartmentItemView_.class);
            simpleItemEntities.add(entity);
        }
        return simpleItemEntities;

    }

}
