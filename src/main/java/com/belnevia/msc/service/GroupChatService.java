/*
 * Converts group chat data into list entities and reads display data back from them. getGroups
 * wraps conversations, and getGroupMsgs wraps messages, choosing the self or other view by sender.
 * The remaining methods expect entities whose content is a message, as getGroupMsgs builds them,
 * and derive image URLs, first or last messages and time labels from them.
 */
package com.belnevia.msc.service;

import android.util.Log;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.entity.ConversationEntity;
import com.belnevia.msc.groupchat.GroupItemView_;
import com.belnevia.msc.groupchat.OtherIMView_;
import com.belnevia.msc.groupchat.SelfIMView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.widget.utils.TimeUtility;

import java.util.ArrayList;
import java.util.List;

public class GroupChatService {


    public ModelFactory getFactory(){
        return new ModelFactory.Builder().addModel(GroupItemView_.class).addModel(OtherIMView_.class).addModel(SelfIMView_.class).build();
    }

    public List<SimpleItemEntity> getGroups(List<ConversationEntity> avimMessages){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (ConversationEntity conversationEntity : avimMessages) {
            ItemEntityCreator.create(conversationEntity).
                    setModelView(GroupItemView_.class).attach(list);
        }
        return list;
    }

    /**
     * 讲群组消息转换为itementity
     */
    public List<SimpleItemEntity> getGroupMsgs(List<AVIMTypedMessage> avimMessages){
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (AVIMTypedMessage message : avimMessages) {
            Log.d("ylm", "from:"+message.getFrom());
            // The sender id must parse as a long, or Long.valueOf throws NumberFormatException.
            // Messages the application reports as its own user's get the self view; all others get
            // the other-sender view.
            if (MscApplication.getInstance().isMe(Long.valueOf(message.getFrom()))){
                ItemEntityCreator.create(message).
                        setModelView(SelfIMView_.class).attach(list);

            }else {
                ItemEntityCreator.create(message).
                        setModelView(OtherIMView_.class).attach(list);
            }
        }
        return list;
    }

    /**
     * Collects the file URL of each image message in list order, skipping entities with other
     * content; with no images the result is empty.
     */
    public ArrayList<String> filterImageMsg(List<SimpleItemEntity> simpleItemEntities){
        ArrayList<String> imageUrls = new ArrayList<>();
        for (SimpleItemEntity<AVIMTypedMessage> item : simpleItemEntities){
            if (item.getContent() instanceof AVIMImageMessage){
                imageUrls.add(((AVIMImageMessage)item.getContent()).getFileUrl());
            }
        }
        return imageUrls;
    }

    /**
     * Returns the first index of this entity's image URL, or -1 if it is absent, so with duplicate
     * URLs the earliest wins. The content must be an AVIMImageMessage or the cast throws.
     */
    public int getImageIndex(ArrayList<String> imageUrls, SimpleItemEntity<AVIMTypedMessage> itemEntity){
        return imageUrls.indexOf(((AVIMImageMessage)itemEntity.getContent()).getFileUrl());
    }

    /**
     * Requires the adapter to hold at least one item; get(0) on an empty list throws.
     */
    public AVIMTypedMessage getfirstMessage(SimpleModelAdapter adapter) {
        SimpleItemEntity<AVIMTypedMessage> entity = (SimpleItemEntity) adapter.getList().get(0);
        return entity.getContent();
    }
    public AVIMTypedMessage getLastMessage(SimpleModelAdapter adapter){
        // Returns null for an empty adapter, otherwise the content of the entity at count - 1.
        int count = adapter.getCount();
        AVIMTypedMessage lastMessage = null;
        if (count != 0) {
            SimpleItemEntity<AVIMTypedMessage> entity = (SimpleItemEntity) adapter.getList().get(count-1);
            lastMessage = entity.getContent();
        }
        return lastMessage;
    }


    /**
     * The first entity is always labelled. Each later one compares its timestamp with the previous
     * entity's time_tag, which carries the last labelled time forward, and gets a label only when
     * the gap exceeds 1000 * 60 * 5 = 300000. Example with timestamps 0, 120000 and 360000: the
     * first is labelled with tag 0, the second gets an empty label and keeps tag 0, and the third
     * is labelled with tag 360000. A gap of exactly 300000 gets no label.
     */
    public void updateListTimeData(List<SimpleItemEntity> feedSimpleItemEntities) {

        for (int i=0; i<feedSimpleItemEntities.size(); i++){
            SimpleItemEntity<AVIMTypedMessage> entity = feedSimpleItemEntities.get(i);

            if (i == 0){
                entity.addAttr("time", TimeUtility.getListTime(entity.getContent().getTimestamp()));
                entity.addAttr("time_tag",entity.getContent().getTimestamp());
            }else{
                SimpleItemEntity<TMsg> lastEntity = feedSimpleItemEntities.get(i-1);
                long lastTime = lastEntity.getAttr("time_tag",Long.class);
                long currentTime = entity.getContent().getTimestamp();
                if (currentTime - lastTime > 1000 * 60 *5){
                    entity.addAttr("time",TimeUtility.getListTime(currentTime));
                    entity.addAttr("time_tag",currentTime);
                }else{
                    entity.addAttr("time","");
                    entity.addAttr("time_tag",lastTime);
                }

            }

        }
    }
}
