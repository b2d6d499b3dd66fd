/*
 * Lists domains as rows, followed by a footer row. It clears all check marks except one position,
 * and finds a domain by its school code.
 */
package com.belnevia.msc.service;

import android.text.TextUtils;

import com.belnevia.msc.customitemview.ChooseSchoolFooterItemView_;
import com.belnevia.msc.customitemview.data.DomainItemView_;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.dict.TDomain;
import com.belnevia.msc.openapi.dict.TItem;

import java.util.ArrayList;
import java.util.List;

public class DomainDataService {

    public List<SimpleItemEntity> getDomainList(List<TDomain> domains){
        List<SimpleItemEntity> data = new ArrayList<SimpleItemEntity>();
        for(int i = 0;i < domains.size();i++){
            SimpleItemEntity<TDomain> entity = new SimpleItemEntity<TDomain>();
            entity.setContent(domains.get(i));
            entity.setModelView(DomainItemView_.class);
            data.add(entity);
        }
        // The footer is always last and has no content, so the list has domains.size() + 1 rows.
        SimpleItemEntity<TItem> entity = new SimpleItemEntity<TItem>();
        entity.setModelView(ChooseSchoolFooterItemView_.class);
        data.add(entity);
        return data;
    }

    public ModelFactory getFactory(){
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(DomainItemView_.class)
                .addModel(ChooseSchoolFooterItemView_.class)
                .build();
        return factory;
    }

    public void resetCheck(List<SimpleItemEntity> entities,int position){
        for(int i = 0;i < entities.size();i++){
            // Never sets the kept row; it only clears the others. A position outside the list
            // clears every row.
            if(i != position){
                entities.get(i).setCheck(false);
            }
        }
    }

    public TDomain getNearBySchoolDomain(String domainCode,List<TDomain> domains){
        for(TDomain domain:domains){
            // Matches domainCode against each school code and returns the first match, or null if
            // none matches.
            if(TextUtils.equals(domainCode,domain.getSchoolCode())){
                return domain;
            }
        }
        return null;
    }
}
