/*
 * Pinned-post row: renders the body as HTML in titleTV, picks a background by list position and
 * launches the post URL on tap through LauncherHandler.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.views.HtmlTextView;

import org.apache.commons.lang3.StringUtils;

public class BoardTopItemView extends BaseItemModel<TContent> {

    LauncherHandler launcherHandler;

    View bgView;

    HtmlTextView titleTV;

    TextView topTV;

    public BoardTopItemView(Context context) {
        super(context);
    }

    void containerClick() {
        launcherHandler.start(getContext(), model.getContent().getUrl());
    }

    @Override
    public void bindView() {
        // Passes the current model so uiThread can tell whether the row was rebound in between.
        background(model, model.getContent().getBody());
        bindBg();
    }

    void background(SimpleItemEntity<TContent> item, String body) {
        // titleTV turns the body into styled text, which is then set on the same view while the
        // row still shows item.
        uiThread(item, titleTV.getHtml(body));
    }

    void uiThread(SimpleItemEntity<TContent> item, CharSequence charSequence) {
        // Compares by reference, so an equal but different entity also counts as stale and its
        // text is dropped.
        if (item == model) {
            titleTV.setText(charSequence);
        }
    }

    /**
     * extraData is cast to String; start, end and single each get their own drawable, and anything
     * else, null included, gets the middle drawable.
     */
    private void bindBg() {
        if (StringUtils.equals((String) model.getExtraData(), "position_start")) {
            bgView.setBackgroundResource(R.drawable.ic_top_start);
        } else if (StringUtils.equals((String) model.getExtraData(), "position_end")) {
            bgView.setBackgroundResource(R.drawable.ic_end);
        } else if (StringUtils.equals((String) model.getExtraData(), "position_single")) {
            bgView.setBackgroundResource(R.drawable.ic_top);
        } else {
            bgView.setBackgroundResource(R.drawable.ic_top_medium);
        }
    }

}
