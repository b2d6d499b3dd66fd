/*
 * Shows the full body of an activity passed in as the tActivity extra, rendered by a web-view item
 * view, with a title-bar share action. Both afterViews and onRightActionChanged read the extra
 * without a null check, so it must be supplied.
 */
package com.belnevia.msc.activities;

import android.content.Intent;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TweetWebViewItemView;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.openapi.activity.TActivity;
import com.belnevia.msc.utils.ThirdPartyOnShareSelectedListener;
import com.belnevia.msc.views.TitleBar;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.movement_more)
public class MovementMoreActivity extends BaseActivity {

    @ViewById(R.id.web_view)
    TweetWebViewItemView movement_detail;

    @Extra
    TActivity tActivity;


    @Override
    protected void initTitleBar(TitleBar titleBar){
        super.initTitleBar(titleBar);
        titleBar.setMode(3);
        titleBar.setTitleName(getString(R.string.activity_content));
    }

    /**
     * 分享页面
     */
    @Override
    public void onRightActionChanged() {
        String shareImageUrl = "";
        // Shares the first attached file's URL as the image, or an empty string when there are no
        // files.
        if (tActivity.getContent().getFiles().size() != 0) {
            shareImageUrl = tActivity.getContent().getFiles().get(0).getUrl();
        }
        ShareDialog dialog = new ShareDialog(this,R.style.theme_share_ShareDialog);
        dialog.setOwnerActivity(this);
        // The activity title is passed as both the share title and the summary.
        dialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, tActivity.getContent().getTitle(),
                tActivity.getContent().getTitle(), "", 0,
                shareImageUrl, tActivity.getContent().getUrl()));
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to ShareManager after the normal handling.
        ShareManager.getInstance(this).onActivityResult(requestCode,resultCode,data);
    }

    @AfterViews
    void afterViews() {
        // Wraps the activity body as the view's model, then binds it.
        movement_detail.setModel(ItemEntityCreator.create(tActivity.getContent().getBody()));
        movement_detail.bindView();
    }
}
