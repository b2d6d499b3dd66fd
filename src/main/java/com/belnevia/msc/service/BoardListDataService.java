package com.belnevia.msc.service;

import com.belnevia.msc.customitemview.TweetWebViewItemView_;
import com.belnevia.msc.customitemview.best.BestStickyHeaderView_;
import com.belnevia.msc.fragments.TabBoardFragment;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.feed.TBest;

import java.util.ArrayList;
import java.util.List;

/** Rows of the community tab: the board page's HTML on top, then the picks ("bests"). */
public class BoardListDataService {

    public ModelFactory getMainListFactory() {
        return new ModelFactory.Builder()
                .addModel(TweetWebViewItemView_.class)
                .addModel(BestStickyHeaderView_.class)
                .build();
    }

    /** The HTML row is a singleton, so it is not reloaded each time it scrolls into view. */
    public SimpleItemEntity getBoardHtml(String html) {
        return ItemEntityCreator.create(html)
                .setModelView(TweetWebViewItemView_.class)
                .setSingleton(true);
    }

    public List<SimpleItemEntity> getBests(List<TBest> bests) {
        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();
        for (TBest best : bests) {
            ItemEntityCreator.create(best)
                    .setModelView(BestStickyHeaderView_.class)
                    .addAttr("come_from_view", TabBoardFragment.class.getName())
                    .attach(list);
        }
        return list;
    }
}
