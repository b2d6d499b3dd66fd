/*
 * Base cell for best-list items. It holds the business-type badge, the board tag and the image
 * options that subclasses use. bindView runs in four steps: it sets the badge from the content's
 * TBiz, lets the subclass fill its own fields through bindBestCellData, shows or hides the board
 * tag, and finally calls reMeasureBestImage. Both hooks do nothing here. A click on the cell opens
 * the content's URL, and for items coming from TabBoardFragment it records a tracking event first.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.fragments.TabBoardFragment;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.Click;

public class BestBaseCellView extends BaseItemModel<TContent> {
    TextView tv_tag;
    TextView tv_biz;

    /**
     * Set by init_ in the underscore subclasses; subclasses read mTweetDisplayImageOptions from it
     * when loading images.
     */
    DisplayOption displayOption;

    public BestBaseCellView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        bindBestCellBiz(model.getContent().getBiz());//设置Biz

        bindBestCellData(model.getContent());

        String tag = model.getContent().getAttrs().get("board");
        // tv_tag is checked for null because a layout may not contain it. An empty board attribute
        // hides the tag but keeps its space.
        if(tv_tag != null) {
            if(StringUtils.isEmpty(tag)) {
                tv_tag.setVisibility(INVISIBLE);
            } else {
                tv_tag.setVisibility(VISIBLE);
                tv_tag.setText(tag);
            }
        }

        reMeasureBestImage();
    }

    //在子类里面重写
    protected void reMeasureBestImage() {

    }

    /**
     * Each call first resets the badge to the default background and to visible, then overrides
     * both by type. Only PARTTIME and ACTIVITY get their own background. TWEET, and any other
     * value including null, set the text but hide the badge.
     */
    public void bindBestCellBiz(TBiz biz) {

        tv_biz.setVisibility(VISIBLE);
        tv_biz.setBackgroundResource(R.drawable.best_biz_default_bg);
        if(biz == TBiz.PARTTIME) {
            tv_biz.setText(R.string.str_biz_parttime);
            tv_biz.setBackgroundResource(R.drawable.best_biz_parttime_bg);
        } else if(biz == TBiz.ACTIVITY) {
            tv_biz.setText(R.string.str_biz_activity);
            tv_biz.setBackgroundResource(R.drawable.best_biz_activity_bg);
        } else if(biz == TBiz.QA) {
            tv_biz.setText(R.string.str_biz_question);
        } else if(biz == TBiz.POST) {
            tv_biz.setText(R.string.str_biz_post);
        } else if(biz == TBiz.TOPIC) {
            tv_biz.setText(R.string.str_biz_topic);
        } else if(biz == TBiz.TWEET) {
            tv_biz.setText(R.string.str_biz_tweet);
            tv_biz.setVisibility(INVISIBLE);
        } else {
            tv_biz.setText(R.string.str_biz_info);
            tv_biz.setVisibility(INVISIBLE);
        }
    }

    public void bindBestCellData(TContent content) {

    }

    @Click({R.id.cell_layout})
    void best_item() {
        // Content with a null URL does nothing on click.
        if(model.getContent().getUrl() != null) {
            // Tracking happens only when the model's come_from_view attribute equals
            // TabBoardFragment's class name. TextUtils.equals returns false rather than failing
            // when the attribute is null.
            if(TextUtils.equals(model.getAttr("come_from_view", String.class), TabBoardFragment.class.getName())) {
                String label = "话题";
                appTrackService.track(label, model.getContent().getTitle(), TBiz.BOARD, model.getContent().getId());
            }
            UriActivity_.intent(getContext()).uri(model.getContent().getUrl()).start();
        }
    }
}
