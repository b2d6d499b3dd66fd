/*
 * List header for a board: shows the item count, tints the container with the board color and
 * loads the first wall image.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.board.TBoard;

import org.apache.commons.lang3.StringUtils;

public class BoardInfoHeaderView extends BaseItemModel<TBoard> {

    DisplayOption displayOption;

    ImageView iv_board_image;

    View bg_container;

    TextView tv_stats;

    public BoardInfoHeaderView(Context context) {
        super(context);
    }

    public BoardInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindView() {
        // A null board leaves all views untouched.
        if (model.getContent() != null) {
            // The count is formatted into the article_expand_stats string resource.
            tv_stats.setText(getResources().getString(R.string.article_expand_stats, model.getContent().getCount()));
            bindBackground();
            ImageLoader.getInstance().displayImage(model.getContent().getWallUrl1(), iv_board_image, displayOption.mBoardDetailHeadDisplayImageOptions);
        }
    }

    private void bindBackground() {
        // An empty color keeps the current background; a non-empty string Color.parseColor cannot
        // read, such as one missing its leading #, throws IllegalArgumentException.
        if (!StringUtils.isEmpty(model.getContent().getColor())) {
            bg_container.setBackgroundColor(Color.parseColor(model.getContent().getColor()));
        }
    }

}
