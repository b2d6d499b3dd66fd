/*
 * Turns users into FriendItemView_ rows, keeping only ENABLED users, and checks each row according
 * to whether the user is followed.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.FriendItemView_;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;

import java.util.ArrayList;
import java.util.List;

public class FriendListDataService {

    public ModelFactory getModelFactory(){
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(FriendItemView_.class)
                .build();
        return factory;
    }

    public List<SimpleItemEntity> getFriendList(List<TUser> users){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();

        for(final TUser user:users){
            // A user with any other status is skipped. For kept users getStat() must be non-null,
            // since its follow flag sets the check.
            if(user.getStatus() == TStatus.ENABLED){
                SimpleItemEntity<TUser> entity = new SimpleItemEntity<>();
                entity.setModelView(FriendItemView_.class);
                entity.setContent(user);
                entity.setCheck(user.getStat().isFollow());
                simpleItemEntities.add(entity);
            }
        }
        return simpleItemEntities;
    }
}
