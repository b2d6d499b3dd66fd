/*
 * Grid cell showing an item's image; a tap logs a board_expand_click event with the item title and
 * opens the item URL in UriActivity.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.app.TItem;
import com.belnevia.msc.utils.MTACustomTrackUtil;

public class BoardGridItemView extends BaseItemModel<TItem> {

    DisplayOption displayOption;

    ImageView board_grid_image;

    public BoardGridItemView(Context context) {
        super(context);
    }

    void board_grid_image() {
        MTACustomTrackUtil.trackCustomKVEvent(getContext(), "board_expand_click", "title", model.getContent().getTitle());
        UriActivity_.intent(getContext()).uri(model.getContent().getUrl()).start();
    }

    @Override
    public void bindView() {
        // Uses the board-grid display options from displayOption, which the generated subclass
        // injects before binding.
        ImageLoader.getInstance().displayImage(model.getContent().getImgUrl(), board_grid_image, displayOption.mBoardGridDisplayImageOptions);
    }

}
