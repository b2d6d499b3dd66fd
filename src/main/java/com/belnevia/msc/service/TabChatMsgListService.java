/*
 * Wraps chat data into rows for a chat tab. Every message in the given list becomes a chat-message
 * row, with no filtering. A feed message can be wrapped either as a top cell or as a bottom cell,
 * and the two differ only in the view class attached. The factory registers exactly these three
 * views.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.ChatMsgView_;
import com.belnevia.msc.customitemview.FeedMsgItemView_;
import com.belnevia.msc.customitemview.TabChatTopCellView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.msg.TFeedMsg;
import com.belnevia.msc.openapi.msg.TMsg;

import java.util.ArrayList;
import java.util.List;

public class TabChatMsgListService {

    public ModelFactory getFactory() {
        return new ModelFactory.Builder()
                .addModel(TabChatTopCellView_.class)
                .addModel(FeedMsgItemView_.class)
                .addModel(ChatMsgView_.class).build();
    }

    public List<SimpleItemEntity> getMsgList(List<TMsg> msgList) {
        List<SimpleItemEntity> itemEntities = new ArrayList<SimpleItemEntity>();
        for (TMsg msg : msgList) {
            // Rows keep the input order, and an empty list yields an empty result.
            ItemEntityCreator.create(msg).setModelView(ChatMsgView_.class).attach(itemEntities);
        }
        return itemEntities;
    }

    public SimpleItemEntity getChatTopCell(TFeedMsg msg) {
        SimpleItemEntity itemEntity = ItemEntityCreator.create(msg)
                .setModelView(TabChatTopCellView_.class);
        return itemEntity;
    }

    public SimpleItemEntity getChatBottomCell(TFeedMsg msg) {
        // This takes the same kind of feed message as the top cell; only the view class chosen for
        // it differs.
        SimpleItemEntity itemEntity = ItemEntityCreator.create(msg)
                .setModelView(FeedMsgItemView_.class);
        return itemEntity;
    }
}
