/*
 * Builds private-message rows from a list of messages, keeping only those whose user is present
 * and enabled. It also supplies a factory registered with PrivateMsgView_.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.PrivateMsgView_;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.msg.TMsg;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class ChatListDataService
{
    public ModelFactory getPrivateMsgListFactory()
    {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(PrivateMsgView_.class)
                .build();

        return modelFactory;
    }

    public List<SimpleItemEntity> getLatestChatViews(List<TMsg> msgs)
    {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (TMsg msg : msgs)
        {
            // A message with a null user, or with a user in any other status, is skipped. The
            // result can therefore be shorter than the input, or empty.
            if (msg.getUser() != null && msg.getUser().getStatus() == TStatus.ENABLED)
            {
                SimpleItemEntity<TMsg> item = new SimpleItemEntity<>();
                item.setContent(msg);
                item.setModelView(PrivateMsgView_.class);
                list.add(item);
            }
        }

        return list;
    }


}
