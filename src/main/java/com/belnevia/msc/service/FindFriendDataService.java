/*
 * Shapes user lists into rows for several friend screens: recommended, mention, chat and partner
 * lists, and a search row. It converts between TUser and the stored AtHistory record in both
 * directions. warpUserList and filterUserList drop users whose status is not ENABLED. Every method
 * returns new lists and keeps no state.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.FriendAtItem_;
import com.belnevia.msc.customitemview.FriendItemView_;
import com.belnevia.msc.customitemview.PartenerItemView_;
import com.belnevia.msc.customitemview.SearchItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.persistence.AtHistory;

import java.util.ArrayList;
import java.util.List;

public class FindFriendDataService {

    public ModelFactory getModelFactory(){
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(PartenerItemView_.class)
                .addModel(FriendItemView_.class)
                .addModel(FriendAtItem_.class)
                .addModel(SearchItemView_.class)
                .build();
        return factory;
    }

    /**
     * 处理推荐好友列表数据
     */
    public List<SimpleItemEntity> getRecommendFriendList(List<TUser> users){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(TUser user : users){
            SimpleItemEntity<TUser> entity = new SimpleItemEntity<>();
            entity.setContent(user);
            entity.setModelView(FriendItemView_.class);
            // The check mirrors whether the user's stat reports a follow; getStat() must not be
            // null.
            entity.setCheck(user.getStat().isFollow());
            simpleItemEntities.add(entity);
        }
        return simpleItemEntities;
    }

    /**
     * 处理At好友列表数据
     */
    public List<SimpleItemEntity> getAtFriendList(List<TUser> users){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(TUser user : users){
            // Wraps every user, whatever their status. Unlike warpUserList, it does not filter.
            ItemEntityCreator.create(user).setModelView(FriendAtItem_.class).attach(simpleItemEntities);
        }
        return simpleItemEntities;
    }

    /**
     * 处理聊天好友列表数据
     */
    public List<SimpleItemEntity> getChatFriendList(List<TUser> users){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(TUser user : users){
            SimpleItemEntity<TUser> entity = new SimpleItemEntity<>();
            entity.setContent(user);
            entity.setModelView(FriendItemView_.class);
            // Extra data starts as false for each chat row. getPartners does the same with the
            // partner view.
            entity.setExtraData(false);
            simpleItemEntities.add(entity);
        }
        return simpleItemEntities;
    }

    /**
     * 处理同伴列表数据
     */
    public List<SimpleItemEntity> getPartners(List<TUser> users){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(TUser user : users){
            SimpleItemEntity<TUser> entity = new SimpleItemEntity<>();
            entity.setContent(user);
            entity.setModelView(PartenerItemView_.class);
            entity.setExtraData(false);
            simpleItemEntities.add(entity);
        }
        return simpleItemEntities;
    }
    public SimpleItemEntity getSearchItem(String content){
        SimpleItemEntity searchItem = new SimpleItemEntity();
        searchItem.setModelView(SearchItemView_.class);
        // The search text itself is the row's content.
        searchItem.setContent(content);
        return searchItem;
    }

    public AtHistory warpAtHistory(TUser user){
        AtHistory atHistory = new AtHistory();
        // Copies only id, name and avatar URL, which is stored as the thumbnail URL; changeToUser
        // reverses this mapping.
        atHistory.setUserId(user.getId());
        atHistory.setName(user.getName());
        atHistory.setThumbUrl(user.getAvatarUrl());
        return atHistory;
    }


    public List<SimpleItemEntity> warpUserList(List<TUser> userList){
        List<SimpleItemEntity> simpleItemEntityList = new ArrayList<>();
        for(int i=0;i<userList.size();i++){
            // Users whose status is not ENABLED get no row, so the result can be shorter than
            // userList.
            if(userList.get(i).getStatus() == TStatus.ENABLED){
                ItemEntityCreator.create(userList.get(i)).setModelView(FriendAtItem_.class).attach(simpleItemEntityList);
            }
        }
        return simpleItemEntityList;
    }


    /**
     * Rebuilds users with only the id, name and avatar URL, as ENABLED users (they were when picked).
     */
    public List<TUser> changeToUser(List<AtHistory> atHistoryList){
        List<TUser> userList = new ArrayList<>();
        for(int i=0;i< atHistoryList.size();i++){
            TUser user = new TUser();
            user.setId(atHistoryList.get(i).getUserId());
            user.setName(atHistoryList.get(i).getName());
            user.setAvatarUrl(atHistoryList.get(i).getThumbUrl());
            // The status is set to ENABLED so that warpUserList and filterUserList keep these
            // rebuilt users.
            user.setStatus(TStatus.ENABLED);
            userList.add(user);
        }
        return userList;
    }


    public List<TUser> filterUserList(List<TUser> recentUserList,List<TUser> userList){

        List<TUser> filteredUserList = new ArrayList<>();
        // Iterates the first argument and keeps each ENABLED user whose id is absent from the
        // second argument, in first-argument order. Duplicates in the first list are all kept.
        // Each user is checked against the whole second list.
        for(TUser user:recentUserList){
            if(user.getStatus() == TStatus.ENABLED){
                boolean isRecentFound = false;
                for(TUser recentUser:userList){
                    if(user.getId().longValue() == recentUser.getId().longValue()){
                        isRecentFound = true;
                        break;
                    }
                }
                if(!isRecentFound){
                    filteredUserList.add(user);
                }
            }
        }

        return filteredUserList;

    }

}
