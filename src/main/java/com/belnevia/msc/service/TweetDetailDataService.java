/*
 * Builds and then edits the rows of a tweet detail screen: the tweet itself, a comment counter
 * row, and the enabled comments below it. getTweet records in insertIndex where the counter ends.
 * insertComment and delete later use that index to find the counter and to place new comments, so
 * the list they are given must be one that getTweet built. Each edit changes both the counter row
 * and the tweet's own comment count, when the tweet has stat data.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TweetCommentTextView_;
import com.belnevia.msc.customitemview.TweetCommentView_;
import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.entity.NumEntity;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class TweetDetailDataService {

    /**
     * Position just after the counter row; the counter itself sits at insertIndex - 1. The
     * starting value of 2 matches the size of the list getTweet builds.
     */
    private int insertIndex = 2;

    public ModelFactory getModelFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(TweetView_.class)
                .addModel(TweetCommentView_.class)
                .addModel(TweetCommentTextView_.class).build();

        return factory;
    }

    public List<SimpleItemEntity> getTweet(TTweet tweet) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        SimpleItemEntity<TContent> tweetEntity = new SimpleItemEntity<TContent>();
        tweetEntity.setContent(tweet.getContent());
        tweetEntity.setCheck(true);
        tweetEntity.setModelView(TweetView_.class);
        // The tweet row is marked both checked and singleton, unlike the comment rows.
        tweetEntity.setSingleton(true);
        entities.add(tweetEntity);
        TContentStat stat = tweet.getContent().getStat();
        // A tweet without stat data gets a counter of 0 instead of failing.
        entities.addAll(getCommentsNum(stat != null ? stat.getCommentCount().intValue() : 0));
        // One tweet row plus one counter row makes this 2.
        insertIndex = entities.size();
        return entities;
    }

    public List<SimpleItemEntity> getCommentsNum(int num) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        SimpleItemEntity<NumEntity> entity = new SimpleItemEntity<NumEntity>();
        NumEntity numEntity = new NumEntity();
        numEntity.num = num;
        numEntity.resText = R.string.total_comments;
        entity.setContent(numEntity);
        entity.setModelView(TweetCommentTextView_.class);
        entities.add(entity);
        return entities;
    }

    public List<SimpleItemEntity> getComments(TCommentPage commentPage) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        for(TComment item : commentPage.getItems()) {
            if(item.getContent().getStatus() == TStatus.ENABLED) {
                SimpleItemEntity<TComment> entity = new SimpleItemEntity<TComment>();
                entity.setContent(item);
                entity.setModelView(TweetCommentView_.class);
                entities.add(entity);
            }
        }
        return entities;
    }

    public void insertComment(List<SimpleItemEntity> simpleItemEntities, TComment comment, TTweet tTweet) {
        // Example: after getTweet, insertIndex is 2, so index 1 holds the counter row. Its num
        // rises by one, and the new comment goes in at index 2, directly under the counter and
        // above the older comments. insertIndex does not move, so each later insert also lands at
        // the top.
        SimpleItemEntity<NumEntity> entity = simpleItemEntities.get(insertIndex - 1);
        NumEntity numEntity = entity.getContent();
        numEntity.num += 1;
        SimpleItemEntity<TComment> simpleItemEntity = new SimpleItemEntity<TComment>();
        simpleItemEntity.setContent(comment);
        simpleItemEntity.setModelView(TweetCommentView_.class);
        simpleItemEntities.add(insertIndex, simpleItemEntity);
        TContentStat stat = tTweet.getContent().getStat();
        if(stat != null) {
            stat.setCommentCount(stat.getCommentCount().intValue() + 1);
        }
    }

    public void delete(List<SimpleItemEntity> simpleItemEntities, TTweet tTweet) {
        SimpleItemEntity<NumEntity> entity = simpleItemEntities.get(insertIndex - 1);
        NumEntity numEntity = entity.getContent();
        numEntity.num -= 1;
        // The counter row and the tweet's stat, when present, both drop by one, mirroring
        // insertComment.
        TContentStat stat = tTweet.getContent().getStat();
        if(stat != null) {
            stat.setCommentCount(stat.getCommentCount().intValue() - 1);
        }
    }
}
