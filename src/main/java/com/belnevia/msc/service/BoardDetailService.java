/*
 * Builds the list entities for a board's detail page. getDetailList lays out the board's bests and
 * tops with position markers. getFeedList and getHottestFeeds turn a feed page into tweet rows,
 * and insertFeed places a new tweet ahead of the first tweet row already listed. Every view class
 * used here is registered in the factory from getFactory, which is created lazily and cached in a
 * field that insertFeed reads. Spacer rows are BlankItemView_ entities built from the value 14.0f.
 */
package com.belnevia.msc.service;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.BoardInfoActivity;
import com.belnevia.msc.customitemview.BoardTopItemView_;
import com.belnevia.msc.customitemview.TipItemView_;
import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.customitemview.common.SimpleItemView_;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.feed.TFeedPage;
import com.belnevia.msc.openapi.tweet.TTweet;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class BoardDetailService
{
    /**
     * Assigned only in getFactory, so getFactory must have run before insertFeed uses it.
     */
    private ModelFactory factory;
    /**
     * Left unset here; the subclass's init_ assigns it.
     */
    LauncherHandler launcherHandler;


    public ModelFactory getFactory()
    {
        if (factory == null)
        {
            factory = new ModelFactory.Builder()
                    .addModel(BoardTopItemView_.class)
                    .addModel(SimpleItemView_.class)
                    .addModel(TweetView_.class)
                    .addModel(BlankItemView_.class)
                    .addModel(TipItemView_.class)
                    .build();
        }
        return factory;
    }

    public List<SimpleItemEntity> getFeedList(TFeedPage fPage)
    {
        List<SimpleItemEntity> models = new ArrayList<>();
        // An empty page yields an empty list, with no leading spacer.
        if (!fPage.getItems().isEmpty())
        {
            SimpleItemEntity tempItem;
            tempItem = ItemEntityCreator.create(14.0f).setModelView(BlankItemView_.class);
            tempItem.attach(models);

            List<TFeed> feeds = fPage.getItems();
            for (TFeed feed : feeds)
            {
                TContent content = feed.getContent();
                // Only enabled content becomes a row. If nothing is enabled, the result holds just
                // the spacer.
                if (content.getStatus() == TStatus.ENABLED)
                {
                    // The tag marks tweet rows so insertFeed can find where they start. The id and
                    // come_from_view attributes pass the feed id and the board screen's class name
                    // to the tweet view.
                    tempItem = ItemEntityCreator.create(feed.getContent())
                            .setModelView(TweetView_.class)
                            .setTag(TweetView_.class.getName())
                            .addAttr("show_tag", true)
                            .addAttr("show_time", true)
                            .addAttr("id", feed.getId())
                            .addAttr("come_from_view", BoardInfoActivity.class.getName());
                    tempItem.attach(models);
                }
            }
        }
        return models;
    }

    public List<SimpleItemEntity> getHottestFeeds(TFeedPage fPage)
    {
        List<SimpleItemEntity> models = new ArrayList<>();
        // Same layout as getFeedList: a spacer, then one tweet row for each enabled feed entry.
        if (!fPage.getItems().isEmpty())
        {
            SimpleItemEntity tempItem;
            tempItem = ItemEntityCreator.create(14.0f).setModelView(BlankItemView_.class);
            tempItem.attach(models);

            List<TFeed> feeds = fPage.getItems();
            for (TFeed feed : feeds)
            {
                if (feed.getContent().getStatus() == TStatus.ENABLED)
                {
                    tempItem = ItemEntityCreator.create(feed.getContent())
                            .setModelView(TweetView_.class)
                            .setTag(TweetView_.class.getName())
                            .addAttr("show_tag", true)
                            .addAttr("show_time", true)
                            .addAttr("id", feed.getId())
                            .addAttr("come_from_view", BoardInfoActivity.class.getName());
                    tempItem.attach(models);
                }
            }
        }
        return models;
    }

    /**
     * The bests, after a spacer, then the tops; a board with no bests still lists its tops.
     */
    public List<SimpleItemEntity> getDetailList(TBoard board)
    {
        List<SimpleItemEntity> models = new ArrayList<>();
        // With no bests, neither the spacer nor any best row is added, and the list begins with
        // the tops.
        if (!board.getBests().isEmpty())
        {
            SimpleItemEntity tempItem;
            tempItem = ItemEntityCreator.create(14.0f).setModelView(BlankItemView_.class);
            tempItem.attach(models);

            int boardSize = board.getBests().size();
            // A lone best gets position_single rather than a start marker.
            if (boardSize == 1)
            {
                tempItem = ItemEntityCreator.create(board.getBests().get(0)).addAttr("id", String.valueOf(board.getId())).setModelView(SimpleItemView_.class).setExtraData("position_single");
                tempItem.attach(models);
            }
            else{
                // The markers trace the run. Three bests get position_start, an empty marker, then
                // position_end; two bests get start then end.
                for (int i = 0; i < boardSize; i++)
                {
                    TContent content = (TContent) board.getBests().get(i);
                    if (i == 0)
                    {
                        tempItem = ItemEntityCreator.create(content).addAttr("id", String.valueOf(board.getId())).setModelView(SimpleItemView_.class).setExtraData("position_start");
                        tempItem.attach(models);
                    } else if (i == boardSize - 1)
                    {
                        tempItem = ItemEntityCreator.create(content).addAttr("id", String.valueOf(board.getId())).setModelView(SimpleItemView_.class).setExtraData("position_end");
                        tempItem.attach(models);
                    } else
                    {
                        tempItem = ItemEntityCreator.create(content).addAttr("id", String.valueOf(board.getId())).setModelView(SimpleItemView_.class).setExtraData("");
                        tempItem.attach(models);
                    }
                }

            }

        }
        // The tops always follow, whether or not any bests were added.
        models.addAll(getTops(board));

        return models;
    }

    private List<SimpleItemEntity> getTops(TBoard board)
    {
        List<SimpleItemEntity> models = new ArrayList<>();
        // No tops means an empty list, with no trailing spacer either.
        if (board.getTops().size() != 0)
        {
            SimpleItemEntity tempItem;
            for (int i = 0; i < board.getTops().size(); i++)
            {
                // Markers follow the same scheme as the bests: start, empty markers in the middle,
                // then end.
                if (i == 0)
                {
                    tempItem = ItemEntityCreator.create(board.getTops().get(i)).setModelView(BoardTopItemView_.class).setExtraData("position_start");
                    tempItem.attach(models);
                } else if (i == board.getTops().size() - 1)
                {
                    tempItem = ItemEntityCreator.create(board.getTops().get(i)).setModelView(BoardTopItemView_.class).setExtraData("position_end");
                    tempItem.attach(models);
                } else
                {
                    tempItem = ItemEntityCreator.create(board.getTops().get(i)).setModelView(BoardTopItemView_.class).setExtraData("");
                    tempItem.attach(models);
                }
            }
            // A single top gets position_start in the loop and is relabelled here. models is the
            // local tops list, so index 0 is that top row.
            if (board.getTops().size() == 1)
            {
                models.get(0).setExtraData("position_single");
            }
            // Spacer after the last top row.
            SimpleItemEntity temp = ItemEntityCreator.create(14.0f).setModelView(BlankItemView_.class);
            temp.attach(models);
        }

        return models;
    }

    public int insertFeed(List<SimpleItemEntity> models, TTweet tweet)
    {
        SimpleItemEntity<TContent> item= ItemEntityCreator.create((tweet.getContent()))
                .setModelView(TweetView_.class)
                .setTag(TweetView_.class.getName())
                .addAttr("show_tag", true)
                .addAttr("show_time", true);

        // indexOf gives -1 when the item the factory reports as the start of the tweet-tagged rows
        // is not in the list.
        int insertPosition = models.indexOf(factory.getStartItemByTag(models, TweetView_.class.getName()));

        // With no tweet row, the new item is appended and its index is the size minus one. For
        // example, appending to a list of four gives index 4.
        if (insertPosition == -1){
            models.add(item);
            insertPosition = models.size() -1;
        }
        else{
            // Otherwise the new item takes the first tweet's index, pushing that row and every
            // later one down by one.
            models.add(insertPosition, item);
        }
        // Returned so the caller knows where the new row landed.
        return insertPosition;
    }

    /**
     * Wraps the post_tip string in a TipItemView_ entity. Where it goes is left to the caller.
     */
    public SimpleItemEntity getTip(Context context){
        return ItemEntityCreator.create(context.getString(R.string.post_tip)).setModelView(TipItemView_.class);
    }
}
