package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.board.TBoard;
import com.belnevia.msc.preferenceshelper.UserPrefs_;
import com.belnevia.msc.utils.MTACustomTrackUtil;

import java.util.Set;

@Deprecated
public class BoardListItemView extends BaseItemModel<TBoard> {

    RelativeLayout board_list_item_bg;

    TextView tv_board_title;
    TextView tv_board_preview;
    TextView tv_board_statics;
    ImageView iv_board_item_image;

    UserPrefs_ defaultPrefs;

    DisplayOption displayOption;

    public BoardListItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        bindBg();
        tv_board_title.setText(model.getContent().getTitle());
        tv_board_preview.setText(model.getContent().getSubTitle());
        tv_board_statics.setText(String.valueOf(model.getContent().getCount()));
        ImageLoader.getInstance().displayImage(model.getContent().getIconUrl(),
                iv_board_item_image, displayOption.mBoardGridDisplayImageOptions);

        bindRedPoint();
    }

    /**
     * Shows the title's trailing marker only when this board's id is in the stored set. Every path
     * sets the drawables, so a marker from an earlier binding never stays on.
     */
    private void bindRedPoint() {
        Set<String> boards = defaultPrefs.boards().get();
        if (boards != null && !boards.isEmpty()) {
            boolean blChanged = false;
            for (String board : boards) {
                // Stored entries are compared as decimal strings, so they must be written with
                // String.valueOf of the id.
                if (board.equals(String.valueOf(model.getContent().getId()))) {
                    tv_board_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cert_official, 0);
                    blChanged = true;
                }
            }
            defaultPrefs.boards().put(boards);
            if (!blChanged) {
                tv_board_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        } else {
            tv_board_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    // The item's background depends on its position in the list group
    private void bindBg() {
        // Extra data must be a String or null, or the cast throws. Null and unknown values fall
        // through to the default background.
        if (TextUtils.equals((String) model.getExtraData(), "position_start")) {
            board_list_item_bg.setBackgroundResource(R.drawable.list_item_top_bg);
        } else if (TextUtils.equals((String) model.getExtraData(), "position_end")) {
            board_list_item_bg.setBackgroundResource(R.drawable.list_item_bottom_bg);
        } else if (TextUtils.equals((String) model.getExtraData(), "position_single")) {
            board_list_item_bg.setBackgroundResource(R.drawable.list_item_single_bg);
        } else {
            board_list_item_bg.setBackgroundResource(R.drawable.list_item_middle_bg);
        }
    }

    /**
     * Records the click with the board title, then clears this board's marker.
     */
    void containerClick() {
        MTACustomTrackUtil.trackCustomKVEvent(getContext(), "board_item_click", "title", model.getContent().getTitle());
        updateRedPoint();
    }

    /**
     * Removing the id makes the next bindRedPoint clear the marker. The set is written back even
     * when it is null.
     */
    private void updateRedPoint() {
        Set<String> boards = defaultPrefs.boards().get();
        if (boards != null) {
            boards.remove(String.valueOf(model.getContent().getId()));
        }
        defaultPrefs.boards().put(boards);
    }

}
