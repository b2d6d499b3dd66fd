/*
 * Binds a TContent to a list row: thumbnail, title, body, a biz label, a "new" flag on the title
 * and a background picked by row position. The flag shows when the content id is in the stored
 * boards set. Clicking the container opens the content URL, records a tracking event and removes
 * that id from the set, so the flag is gone on the next bind. The view fields are filled by
 * SimpleItemView_.
 */
package com.belnevia.msc.customitemview.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.preferenceshelper.UserPrefs_;

import java.util.HashSet;
import java.util.Set;

public class SimpleItemView extends BaseItemModel<TContent> {

    UserPrefs_ defaultPrefs;

    TextView titleTV;

    TextView subTitleTV;

    TextView tv_biz;

    RelativeLayout container;

    LauncherHandler launcherHandler;

    ImageView imageView;

    DisplayOption option;

    public SimpleItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Only the first file's thumbnail is used. With no files, an empty URI is still passed, so
        // the view gets a new request instead of keeping its old image. bindImage then requests
        // the image again with options chosen from the URL.
        if (model.getContent().getFiles().size() > 0) {
            ImageLoader.getInstance().displayImage(model.getContent().getFiles().get(0).getThumbUrl(), imageView, option.mLifeDisplayImageOptions);
        } else {
            ImageLoader.getInstance().displayImage("", imageView, option.mLifeDisplayImageOptions);
        }

        titleTV.setText(model.getContent().getTitle());
        subTitleTV.setText(model.getContent().getBody());
        bindRedPoint();
        bindBg();
        bindBiz();
        bindImage();
    }

    private void bindImage() {
        DisplayImageOptions options;
        // The launcher key of the content URL picks the options. "activity" and "post" each have
        // their own; any other key, or null, uses the link options.
        if (TextUtils.equals(launcherHandler.parseKey(model.getContent().getUrl()), "activity")) {
            options = this.option.mBoardDetailBestActivityDisplayImageOptions;
        } else if (TextUtils.equals(launcherHandler.parseKey(model.getContent().getUrl()), "post")) {
            options = this.option.mBoardDetailBestProjectDisplayImageOptions;
        } else {
            options = this.option.mBoardDetailBestLinkDisplayImageOptions;
        }
        if (model.getContent().getFiles().size() > 0) {
            ImageLoader.getInstance().displayImage(model.getContent().getFiles().get(0).getThumbUrl(), imageView, options);
        } else {
            ImageLoader.getInstance().displayImage("", imageView, options);
        }
    }

    private void bindBiz() {
        TBiz biz = model.getContent().getBiz();
        // A null or unlisted biz falls through to the info label.
        if (biz == TBiz.PARTTIME) {
            tv_biz.setText(R.string.str_biz_parttime);
            tv_biz.setBackgroundResource(R.drawable.str_biz_parttime_lable_bg);
        } else if (biz == TBiz.ACTIVITY) {
            tv_biz.setText(R.string.str_biz_activity);
            tv_biz.setBackgroundResource(R.drawable.str_biz_activity_lable_bg);
        } else if (biz == TBiz.QA) {
            tv_biz.setText(R.string.str_biz_question);
            tv_biz.setBackgroundResource(R.drawable.str_biz_lable_bg);
        } else if (biz == TBiz.POST) {
            tv_biz.setText(R.string.str_biz_post);
            tv_biz.setBackgroundResource(R.drawable.str_biz_lable_bg);
        } else if (biz == TBiz.TOPIC) {
            tv_biz.setText(R.string.str_biz_topic);
            tv_biz.setBackgroundResource(R.drawable.str_biz_lable_bg);
        } else if (biz == TBiz.TWEET) {
            tv_biz.setText(R.string.str_biz_tweet);
            tv_biz.setBackgroundResource(R.drawable.str_biz_lable_bg);
        } else {
            tv_biz.setText(R.string.str_biz_info);
            tv_biz.setBackgroundResource(R.drawable.str_biz_lable_bg);
        }
    }


    private void bindRedPoint() {

        Set<String> boards = defaultPrefs.boards().get();
        if (boards == null || boards.isEmpty()) {
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            boolean blChanged = false;
            // Ids are compared as strings, so the set must hold the id as String.valueOf gives it,
            // e.g. "42" for id 42.
            for (String board : boards) {
                if (board.equals(String.valueOf(model.getContent().getId()))) {
                    titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_new_flag, 0);
                    blChanged = true;
                }
            }
            // The drawable is cleared explicitly, so a flag from an earlier bind of this view does
            // not remain.
            if (!blChanged) {
                titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private void bindBg() {
        // Extra data must be a String or null. Null and any unknown value give the middle
        // background.
        if (TextUtils.equals((String) model.getExtraData(), "position_start")) {
            container.setBackgroundResource(R.drawable.bg_list_item_top);
        } else if (TextUtils.equals((String) model.getExtraData(), "position_end")) {
            container.setBackgroundResource(R.drawable.bg_list_item_bottom);
        } else if (TextUtils.equals((String) model.getExtraData(), "position_single")) {
            container.setBackgroundResource(R.drawable.bg_list_item_single);
        } else {
            container.setBackgroundResource(R.drawable.bg_list_item_middle);
        }
    }


    void containerClick() {
        launcherHandler.start(getContext(), model.getContent().getUrl());
        // The "id" attribute must hold a decimal number. Long.valueOf throws on null or other
        // text, after the launch has started and before the flag is updated.
        String id = model.getAttr("id", String.class);
        appTrackService.track("板块详情", model.getContent().getTitle(), TBiz.BOARD, Long.valueOf(id));
        updateRedPoint();
    }

    private void updateRedPoint() {
        Set<String> boards = defaultPrefs.boards().get();
        if (boards != null) {
            // The stored set is copied before the id is removed, so the instance returned by the
            // preference is not edited in place. A null set is written back as is.
            boards = new HashSet<String>(boards);
            boards.remove(String.valueOf(model.getContent().getId()));
        }
        defaultPrefs.boards().put(boards);
    }
}
