/*
 * Shows a board header with wallpaper, icon, title, subtitle and read count, and sizes its
 * container to the screen width.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.board.TBoard;

@Deprecated
public class BoardTitleItemView extends BaseItemModel<TBoard> {
    ImageView imageView;
    View container;
    ImageView bgView;
    TextView titleTV;
    TextView subTitleTV;
    TextView readNumTV;

    public BoardTitleItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Keeps a 640:200 ratio against the screen width: a 1080-pixel-wide screen gives 1080 /
        // 640 * 200 = 337.5, truncated to 337.
        int height = (int) (width / 640f * 200);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
        // The ImageLoader singleton fetches both images, which can appear after bindView returns.
        ImageLoader.getInstance().displayImage(model.getContent().getWallUrl(), bgView);
        ImageLoader.getInstance().displayImage(model.getContent().getIconUrl(), imageView);
        titleTV.setText(model.getContent().getTitle());
        subTitleTV.setText(model.getContent().getSubTitle());
        readNumTV.setText(String.valueOf( model.getContent().getCount()));

    }

}
