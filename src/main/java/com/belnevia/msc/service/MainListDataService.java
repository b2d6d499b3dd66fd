/*
 * Turns feed pages, menu items and topic strings into SimpleItemEntity rows for the main list and
 * its service grid. It also supplies the ModelFactory objects that register the view classes those
 * rows name. getFeeds keeps only enabled content as TweetView_ rows and, as a side effect, records
 * in insertPosition where a given content id sat in the page. insertCommentToHead puts one more
 * tweet row at the head of a list the caller owns.
 */
package com.belnevia.msc.service;

import android.util.Log;

import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.customitemview.TopicRecommendItem_;
import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.customitemview.main.MainMarketGridViewItemView_;
import com.belnevia.msc.customitemview.main.MainPosterItemView_;
import com.belnevia.msc.customitemview.main.MainServiceGridItemView_;
import com.belnevia.msc.customitemview.main.MainServiceGridViewItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class MainListDataService {
    float blankHeight;
    /**
     * Upper bound on service grid cells; getServiceGridList cuts longer menus down to this count.
     */
    private final int SERVICE_NUM_MAX = 8;
    private final int MARKET_NUM_MAX = 4;
    /**
     * Base offset added to the page index when insertPosition is computed; it stays 0 in this
     * class.
     */
    private int insertIndex = 0;
    /**
     * Written by getFeeds only when the requested id is found and never reset, so after a call
     * with no match it still holds the value from the last call that matched.
     */
    private int insertPosition = 0;

    /**
     * Tweet rows from getFeeds and insertCommentToHead use TweetView_, which is registered here;
     * service grid rows use MainServiceGridItemView_, which belongs to getMainServiceGridFactory
     * instead.
     */
    public ModelFactory getMainListFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(MainPosterItemView_.class)
                .addModel(MainServiceGridViewItemView_.class)
                .addModel(MainMarketGridViewItemView_.class)
                .addModel(BlankItemView_.class)
                .addModel(TipItemView_.class)
                .addModel(TweetView_.class)
                .addModel(TopicRecommendItem_.class)
                .build();

        return modelFactory;
    }

    public List<SimpleItemEntity> getFeeds(TFeedPage tFeedPage) {
        // Passes 0 as the id, so insertPosition changes only if an enabled item has content id 0.
        return getFeeds(tFeedPage, 0);
    }

    public List<SimpleItemEntity> getFeeds(TFeedPage tFeedPage, long id) {

        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        for (TFeed tFeed : tFeedPage.getItems()) {
            // Items whose content status is anything but ENABLED are dropped and produce no row.
            if (tFeed.getContent().getStatus() == TStatus.ENABLED) {

                SimpleItemEntity<TContent> itemEntity = new SimpleItemEntity<TContent>();
                itemEntity.setContent(tFeed.getContent());
                itemEntity.setModelView(TweetView_.class);

                list.add(itemEntity);

                if (tFeed.getContent().getId() == id) {
                    Log.v("Msc", "getFeeds id = " + id);
                    // indexOf counts positions in the full page, disabled items included; e.g. a
                    // page [disabled item, item with id 7] searched for id 7 gives insertPosition
                    // 0 + 1 = 1, while that row sits at index 0 of the returned list.
                    insertPosition = insertIndex + tFeedPage.getItems().indexOf(tFeed);
                }
            }
        }
        return list;
    }

    public void insertCommentToHead(List<SimpleItemEntity> lists, TTweet tTweet) {

        SimpleItemEntity<TContent> itemEntity = new SimpleItemEntity<TContent>();
        itemEntity.setContent(tTweet.getContent());
        itemEntity.setModelView(TweetView_.class);

        // Changes the caller's list in place; inserting at index 0 shifts every existing row down
        // by one.
        lists.add(0, itemEntity);
    }

    /**
     * 包装应用列表
     */
    public List<SimpleItemEntity> getServiceGridList(List<TItem> menuList) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();

        // E.g. 10 menu items give 8 cells, 5 items give 5 cells, and an empty menu gives an empty
        // list.
        int size = Math.min(SERVICE_NUM_MAX, menuList.size());

        for (int i = 0; i < size; i++) {
            ItemEntityCreator.create(menuList.get(i))
                    .setModelView(MainServiceGridItemView_.class)
                    .attach(simpleItemEntities);
        }

        return simpleItemEntities;
    }

    /**
     * 推荐的话题
     */
    public List<SimpleItemEntity> getRecommendTopicList(List<String> lists) {
        List<SimpleItemEntity> simpleItemEntities = new ArrayList<SimpleItemEntity>();

        // One row per string in input order; duplicate and empty strings are kept.
        for (String str : lists) {
            SimpleItemEntity<String> simpleItemEntity = new SimpleItemEntity<String>();
            simpleItemEntity.setContent(str);
            simpleItemEntity.setModelView(TopicRecommendItem_.class);
            simpleItemEntities.add(simpleItemEntity);
        }

        return simpleItemEntities;
    }

    /**
     * Registers only the service grid cell view, which matches the rows built by
     * getServiceGridList.
     */
    public ModelFactory getMainServiceGridFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(MainServiceGridItemView_.class).build();
        return modelFactory;
    }
}
