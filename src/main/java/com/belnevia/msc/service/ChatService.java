/*
 * Turns chat messages into list rows, each tagged with one of the five view classes that
 * getChatFactory registers. It also builds outgoing text, image and audio messages. getChatList
 * wraps a page of messages, and updateListTimeData then walks that same list in order to choose
 * which rows show a time label. filterImageMsg and getImageIndex find a tapped image among all
 * image URLs. packetMsgEntity wraps a locally built message as a right-side row. The class keeps
 * no state of its own.
 */
package com.belnevia.msc.service;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belnevia.msc.customitemview.message.LeftItemView_;
import com.belnevia.msc.customitemview.message.ManyItemView_;
import com.belnevia.msc.customitemview.message.RightItemView_;
import com.belnevia.msc.customitemview.message.SingleItemView_;
import com.belnevia.msc.customitemview.message.SystemItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TFileType;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.widget.utils.TimeUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatService {

    /**
     * Registers the view classes that getChatList and packetMsgEntity assign to rows.
     */
    public ModelFactory getChatFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(LeftItemView_.class)
                .addModel(RightItemView_.class)
                .addModel(SystemItemView_.class)
                .addModel(SingleItemView_.class)
                .addModel(ManyItemView_.class)
                .build();
        return factory;
    }

    /**
     * Makes one row per message and keeps msgList order. For layout 0 or 1 the tests run in order.
     * A sender id equal to id wins first and gives RightItemView_, so your own message still shows
     * on the right even when it has a URL or content. Otherwise a non-empty URL, a non-null
     * content or a sender id of 8 gives SystemItemView_, and anything else gives LeftItemView_.
     * Layout 2 maps to SingleItemView_, layout 3 to ManyItemView_, and any other value to
     * LeftItemView_.
     */
    public List<SimpleItemEntity> getChatList(List<TMsg> msgList,long id){
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();
        for(final TMsg msg : msgList){
            if(msg.getLayout() == 0 || msg.getLayout() == 1){
            	if(id == msg.getUser().getId()){
            		ItemEntityCreator.create(msg).setModelView(RightItemView_.class).attach(simpleItemEntities);
            	}else if(!TextUtils.isEmpty(msg.getUrl())){
            		ItemEntityCreator.create(msg).setModelView(SystemItemView_.class).attach(simpleItemEntities);
            	}else if(msg.getContent() != null ){
            		ItemEntityCreator.create(msg).setModelView(SystemItemView_.class).attach(simpleItemEntities);
            	}else if(msg.getUser().getId() == 8){
            		ItemEntityCreator.create(msg).setModelView(SystemItemView_.class).attach(simpleItemEntities);
            	}else{
            		ItemEntityCreator.create(msg).setModelView(LeftItemView_.class).attach(simpleItemEntities);
            	}
            }else if(msg.getLayout() == 2){
            	ItemEntityCreator.create(msg).setModelView(SingleItemView_.class).attach(simpleItemEntities);
            }else if(msg.getLayout() == 3){
            	ItemEntityCreator.create(msg).setModelView(ManyItemView_.class).attach(simpleItemEntities);
            }else{
            	ItemEntityCreator.create(msg).setModelView(LeftItemView_.class).attach(simpleItemEntities);
            }
		}
        return simpleItemEntities;
    }

    /**
     * Chat Msg List Should Show Time Or Not
     */
    public void updateListTimeData(List<SimpleItemEntity> msgList) {
        // Runs in list order because each row reads the "time_tag" of the row before it. The first
        // row always gets a label. An unlabelled row inherits the previous tag, so each gap is
        // measured from the last labelled message. For messages at 0, 3 and 6 minutes, the second
        // is 180000 ms past the tag and gets "" with tag 0. The third is 360000 ms past it, which
        // is more than 300000, so it gets a label. A gap of exactly five minutes shows no label.
        for (int position = 0; position < msgList.size(); position++) {
            SimpleItemEntity<TMsg> simpleItemEntity = msgList.get(position);
            if (position == 0) {
                simpleItemEntity.addAttr("time", TimeUtility.getListTime(simpleItemEntity.getContent().getDate()));
                simpleItemEntity.addAttr("time_tag", simpleItemEntity.getContent().getDate());
            } else {
                SimpleItemEntity<TMsg> lastSimpleItemEntity = msgList.get(position - 1);
                long lastTime = lastSimpleItemEntity.getAttr("time_tag", Long.class);
                long date = simpleItemEntity.getContent().getDate();
                if (date - lastTime > 1000 * 60 * 5) {
                    simpleItemEntity.addAttr("time", TimeUtility.getListTime(date));
                    simpleItemEntity.addAttr("time_tag", date);
                } else {
                    simpleItemEntity.addAttr("time", "");
                    simpleItemEntity.addAttr("time_tag", lastTime);
                }
            }
        }
    }

    /**
     * Collects the URL of every message that has an image file, in list order.
     * getImageIndex looks up positions in this list.
     */
    public ArrayList<String> filterImageMsg(List<SimpleItemEntity> list) {
        ArrayList<String> imageMsgList = new ArrayList<>();
        for (SimpleItemEntity<TMsg> entity : list) {
            // Skips rows without a file and files of other types, such as audio. A URL that
            // appears twice is listed twice.
            if (entity.getContent().getFile() != null
                    && entity.getContent().getFile().getType() == TFileType.IMAGE) {
                imageMsgList.add(entity.getContent().getFile().getUrl());
            }
        }
        return imageMsgList;
    }

    /**
     * 包装文本消息
     */
    public TMsg packetTextMsg(String content, TUser user) {
        // Text goes in body, with content null and no file. The date is the current time in
        // milliseconds, the unit updateListTimeData compares.
        TMsg tMsg = new TMsg();
        tMsg.setBody(content);
        tMsg.setDate(System.currentTimeMillis());
        tMsg.setContent(null);
        tMsg.setUser(user);
        return tMsg;
    }

    /**
     * 包装图片消息
     */
    public TMsg packetFileMsg(String path, TUser user) {
        // The local path becomes a file URI string used as both thumbnail and full URL, which is
        // what filterImageMsg later collects.
        Uri fileUri = Uri.fromFile(new File(path));
        TFile file = new TFile();
        file.setThumbUrl(fileUri.toString());
        file.setUrl(fileUri.toString());
        file.setType(TFileType.IMAGE);
        TMsg tMsg = new TMsg();
        tMsg.setDate(System.currentTimeMillis());
        tMsg.setUser(user);
        tMsg.setFile(file);
        return tMsg;
    }

    /**
     * 包装语音消息
     */
    public TMsg packetAudioFileMsg(File file, TUser user, long duration) {
        // Typed AUDIO, so filterImageMsg leaves it out. The name is the file's bare name, without
        // its directory.
        Uri fileUri = Uri.fromFile(file);
        TFile tFile = new TFile();
        tFile.setType(TFileType.AUDIO);
        tFile.setUrl(fileUri.toString());
        tFile.setDuration(duration);
        tFile.setName(file.getName());
        TMsg tMsg = new TMsg();
        tMsg.setDate(System.currentTimeMillis());
        tMsg.setUser(user);
        tMsg.setFile(tFile);
        return tMsg;
    }

    /**
     * 将消息对象包装成列表对象
     */
    public SimpleItemEntity<TMsg> packetMsgEntity(TMsg msg) {
        // Always RightItemView_, whatever the layout. The row is not attached, so the caller adds
        // it.
        return ItemEntityCreator.create(msg).setModelView(RightItemView_.class);
    }

    /**
     *  获取点击的图片在当前发布的图片列表中位置
     */
    public int getImageIndex(List<String> msgList, SimpleItemEntity<TMsg> entity) {
        // Returns the first index whose string equals the URL, or -1. The row's message must carry
        // a file.
        return msgList.indexOf(entity.getContent().getFile().getUrl());
    }
    /**
     *Chat Msg List Should Show
     */
	public List<SimpleItemEntity> filterMsgList(TUser user, List<SimpleItemEntity> template) {
		Log.d("ChatService", "content:" + template.size());
		List<SimpleItemEntity> result = new ArrayList<SimpleItemEntity>();
		for(int i = 0; i < template.size(); ++i) {
			SimpleItemEntity<TMsg> simpleItemEntity = template.get(i);
			TMsg msg = simpleItemEntity.getContent();
			Log.d("ChatService", "content:" + msg.getUser().getName() + "ok:" + user.getName() + "i:" + i);
			// Drops rows sent by user and keeps the rest in order. longValue() compares the
			// numbers, not Long objects.
			if(msg.getUser().getId().longValue() != user.getId().longValue()) {
				result.add(simpleItemEntity);
			}		
		}
		Log.d("ChatService", "content:" + template.size());
		return result;
	}
}
