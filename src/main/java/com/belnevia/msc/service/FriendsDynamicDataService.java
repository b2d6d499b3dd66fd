/*
 * Builds list entities for a friends' feed screen. getModelFactory registers the tweet and tip
 * views, getTweetList turns a fetched feed page into tweet entities, and getTip makes one tip
 * entity from a string resource.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import android.content.Context;

import com.belnevia.msc.activities.FriendsDynamicActivity;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class FriendsDynamicDataService {

    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(TweetView_.class)
                .addModel(TipItemView_.class)
                .build();
        return modelFactory;
    }
    /**
     * 分享列表组装
     * @param msgPage 获取的分享对象
     * @return 组装好的分享列表
     */
    public List<SimpleItemEntity> getTweetList(TFeedPage msgPage) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (TFeed tfeed : msgPage.getItems()) {
            // Only contents whose status is ENABLED become entities; the others are dropped, so
            // the result can be shorter than the page, or even empty.
            if (tfeed.getContent().getStatus() == TStatus.ENABLED) {
                // Each kept entity gets a come_from_view attribute holding the fully qualified
                // class name of FriendsDynamicActivity, and is appended in page order.
                ItemEntityCreator.create(tfeed.getContent()).setModelView(TweetView_.class).addAttr("come_from_view", FriendsDynamicActivity.class.getName()).attach(list);
            }
        }
        return list;
    }

    public SimpleItemEntity getTip(Context context) {
        return ItemEntityCreator.create(context.getString(R.string.friends_dynamic_tip)).setModelView(TipItemView_.class);
    }

}
