/*
 * Wraps group announcements and group members as list entities, using the two views that
 * getFactory registers.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.entity.TGroupMembers;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.views.GroupAnnouncementItemView_;
import com.belnevia.msc.views.GroupMembersItemView_;

import java.util.ArrayList;
import java.util.List;

public class GroupListService {


    public ModelFactory getFactory(){
        ModelFactory factory = new ModelFactory.Builder().addModel(GroupMembersItemView_.class).addModel(GroupAnnouncementItemView_.class).build();
        return factory;
    }

    public List<SimpleItemEntity> getAnnouncements(List<TContent> contents){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        // Announcements keep their input order and receive no id; an empty list gives an empty
        // result.
        for (TContent content : contents){
            ItemEntityCreator.create(content).setModelView(GroupAnnouncementItemView_.class).attach(list);
        }
        return list;
    }

    public List<SimpleItemEntity> getGroupMembers(List<TGroupMembers> itemList){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        // Each member entity's id is set to its index in itemList, so three members get ids 0, 1
        // and 2, matching their positions in the returned list.
        for(int i=0; i<itemList.size(); i++) {
            ItemEntityCreator.create(itemList.get(i)).setModelView(GroupMembersItemView_.class).setId(i).attach(list);
        }
        return list;
    }


}
