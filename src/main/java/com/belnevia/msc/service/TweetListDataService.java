/*
 * Wraps tweets and feeds into rows that all use the one tweet view, keeping only items whose
 * content is ENABLED. It can also put a newly made tweet at the head of an existing row list. Both
 * builders keep the input order and store only the inner content object, not the tweet or feed
 * wrapper.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.tweet.TTweetPage;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class TweetListDataService {

    public ModelFactory getModelFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(TweetView_.class).build();

        return factory;
    }

    public List<SimpleItemEntity> getTweets(TTweetPage tweetPage) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        for(TTweet item : tweetPage.getItems()) {
            if(item.getContent().getStatus() == TStatus.ENABLED) {
                SimpleItemEntity<TContent> entity = new SimpleItemEntity<TContent>();
                entity.setContent(item.getContent());
                entity.setModelView(TweetView_.class);
                entities.add(entity);
            }
        }
        return entities;
    }

    public void insertTweet(List<SimpleItemEntity> simpleItemEntities, TTweet tTweet) {
        SimpleItemEntity<TContent> simpleItemEntity = new SimpleItemEntity<TContent>();
        simpleItemEntity.setContent(tTweet.getContent());
        simpleItemEntity.setModelView(TweetView_.class);
        // Index 0 puts the new tweet above every existing row and shifts the others down by one.
        // No status filter is applied here, unlike getTweets.
        simpleItemEntities.add(0, simpleItemEntity);
    }

    public List<SimpleItemEntity> getFeeds(List<TFeed> feedList) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        for(TFeed item : feedList) {
            // Feeds pass through the same ENABLED filter as tweets.
            if(item.getContent().getStatus() == TStatus.ENABLED) {
                SimpleItemEntity<TContent> entity = new SimpleItemEntity<TContent>();
                entity.setContent(item.getContent());
                entity.setModelView(TweetView_.class);
                entities.add(entity);
            }
        }
        return entities;
    }
}
