/*
 * Supplies the rows of a user center. There is one factory for the feed list and one for the home
 * menu screen. The rows cover enabled feeds shown as tweets, menu entries that launch the wallet,
 * job and practice screens, part-time stat and check-order rows, and blank spacers; a rank-name
 * lookup is also provided. Everything except RANKS_TEXT is built fresh on each call, so callers
 * decide the row order. Menu entries carry their label, icon and target activity in an ExtraData
 * object, and their content is left null.
 */
package com.belnevia.msc.service;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.MyWalletActivity_;
import com.belnevia.msc.customitemview.CheckPtOrderView_;
import com.belnevia.msc.customitemview.HomeMenuItemView;
import com.belnevia.msc.customitemview.HomeMenuItemView_;
import com.belnevia.msc.customitemview.PtMenusView_;
import com.belnevia.msc.customitemview.TweetView_;
import com.belnevia.msc.customitemview.UserCenterInfoView_;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.customitemview.common.EmptyTipView_;
import com.belnevia.msc.job.JobMineActivity_;
import com.belnevia.msc.job.views.JobEntryItemView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.openapi.app.TMenu;
import com.belnevia.msc.openapi.feed.TFeed;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.openapi.parttime.TPtMyStat;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TUserProfile;
import com.belnevia.msc.practice.PrMineActivity_;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserCenterListDataService {
    /**
     * Rank names in ascending order. A rank of n maps to element n - 1, so the sixteen entries
     * cover ranks 1 through 16.
     */
    public static final String[] RANKS_TEXT = {"学水", "学沫", "学残", "学弱", "学渣",
            "学民", "学痞", "学狂", "学霸", "学魔", "学皇", "学宗", "学尊", "学圣", "学神", "学帝",};

    public ModelFactory getListFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(TweetView_.class)
                .addModel(EmptyTipView_.class)
                .addModel(JobEntryItemView_.class)
                .addModel(BlankItemView_.class)
                .build();
        return factory;
    }

    public ModelFactory getMeHomeFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(HomeMenuItemView_.class)
                .addModel(BlankItemView_.class)
                .addModel(PtMenusView_.class)
                .addModel(CheckPtOrderView_.class)
                .build();
        return factory;
    }

    public SimpleItemEntity<TUserProfile> getEmptyInfoView() {
        TUserProfile userProfile = new TUserProfile();
        SimpleItemEntity<TUserProfile> entity = new SimpleItemEntity<TUserProfile>();
        entity.setModelView(UserCenterInfoView_.class);
        entity.setContent(userProfile);
        return entity;
    }

    public List<SimpleItemEntity> getFeeds(List<TFeed> feedList) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        for (TFeed item : feedList) {
            // Only ENABLED feed content becomes a row, the same rule the tweet list service uses
            // for feeds.
            if (item.getContent().getStatus() == TStatus.ENABLED) {
                SimpleItemEntity<TContent> entity = new SimpleItemEntity<TContent>();
                entity.setContent(item.getContent());
                entity.setModelView(TweetView_.class);
                entities.add(entity);
            }
        }
        return entities;
    }

    public SimpleItemEntity getEmptyView() {
        return ItemEntityCreator.create("").setModelView(EmptyTipView_.class);
    }

    public void updateFeedList(List<SimpleItemEntity> entities, TUser user) {
        for (SimpleItemEntity entity : entities) {
            // Sets the given user on every row whose content is a TContent; rows with any other
            // content, such as blanks or tips, are left as they are. The content objects are
            // changed in place, so the caller's existing rows update without the list being
            // rebuilt.
            if (entity.getContent() instanceof TContent) {
                ((TContent) entity.getContent()).setUser(user);
            }
        }
    }

    public String getRankName(int rank) {
        String s = "神马";
        // Example: rank 1 returns the first name and rank 16 the last; 0, negative ranks and
        // anything above the array length keep the fallback string.
        if ((rank >= 1) && (rank <= RANKS_TEXT.length)) {
            s = RANKS_TEXT[(rank - 1)];
        }
        return s;
    }

    public SimpleItemEntity getJobEntryItem(Context ctx) {
        HomeMenuItemView.ExtraData extraData = new HomeMenuItemView.ExtraData();
        extraData.setName(ctx.getString(R.string.check_job));
        extraData.setLauncherClass(JobMineActivity_.class);
        extraData.setResId(R.drawable.mem_job);
        // Content is null; the menu view reads its label, launch target and icon from the extra
        // data instead.
        return ItemEntityCreator.create(null)
                .setModelView(HomeMenuItemView_.class)
                .setExtraData(extraData);
    }

    public SimpleItemEntity getParttimeStatsItem(TPtMyStat stats, Context ctx) {
        return ItemEntityCreator.create(stats).setModelView(PtMenusView_.class);
    }

    public List<SimpleItemEntity> getCheckOrderView(TPtMyStat stats) {
        ArrayList<SimpleItemEntity> result = new ArrayList<SimpleItemEntity>();
        // When the stats have no check-order list, one row with null content is still produced.
        // Otherwise there is one row per order, each carrying the stats' shared check hint under
        // the attribute key hint. An empty, non-null list therefore yields no rows at all.
        if (stats.getCheckOrders() == null) {
            ItemEntityCreator.create(null).setModelView(CheckPtOrderView_.class).attach(result);
        } else {
            for (TPtCheckOrder check : stats.getCheckOrders()) {
                ItemEntityCreator.create(check).setModelView(CheckPtOrderView_.class).addAttr("hint", stats.getCheckHint()).attach(result);
            }
        }

        return result;
    }

    public SimpleItemEntity getPracticeEntryItem(Context ctx) {
        HomeMenuItemView.ExtraData extraData = new HomeMenuItemView.ExtraData();
        extraData.setName(ctx.getString(R.string.check_practice));
        extraData.setLauncherClass(PrMineActivity_.class);
        extraData.setResId(R.drawable.mem_practice);
        // Unlike the job entry, the practice and wallet entries also carry a tip string.
        extraData.setTipStr(ctx.getString(R.string.pr_tip));
        return ItemEntityCreator.create(null)
                .setModelView(HomeMenuItemView_.class)
                .setExtraData(extraData);
    }

    public SimpleItemEntity getWalletEntryItem(Context ctx) {
        HomeMenuItemView.ExtraData extraData = new HomeMenuItemView.ExtraData();
        extraData.setName(ctx.getString(R.string.my_wallet));
        extraData.setLauncherClass(MyWalletActivity_.class);
        extraData.setResId(R.drawable.mem_mon);
        extraData.setTipStr(ctx.getString(R.string.my_money_tip));
        return ItemEntityCreator.create(null)
                .setModelView(HomeMenuItemView_.class)
                .setExtraData(extraData);
    }

    public SimpleItemEntity getBlankItem() {
        // Both spacers pass their size as float content: 14 here, and 10 for the short spacer and
        // for the spacer after the menu list.
        return ItemEntityCreator.create(14.0f).setModelView(BlankItemView_.class);
    }

    public SimpleItemEntity getShortBlankItem() {
        return ItemEntityCreator.create(10.0f).setModelView(BlankItemView_.class);
    }

    public List<SimpleItemEntity> getMenuList(Map<String, TMenu> menuMap) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        // Only the entry keyed my is read; any other menus in the map are ignored.
        TMenu myMenu = menuMap.get("my");
        if (myMenu != null) {
            // Example: a my menu with three items yields four rows, the three items followed by a
            // 10.0f spacer. A missing or empty my menu yields no rows and no spacer.
            if (!myMenu.getItems().isEmpty()) {
                for (TItem item : myMenu.getItems()) {
                    ItemEntityCreator.create(item).setModelView(HomeMenuItemView_.class).attach(entities);
                }
                ItemEntityCreator.create(10.0f).setModelView(BlankItemView_.class).attach(entities);
            }
        }
        return entities;
    }

}
