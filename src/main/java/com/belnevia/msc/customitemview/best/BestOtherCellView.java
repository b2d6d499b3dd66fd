/*
 * Cell that shows a best-list item's title, body text, read count and first attached image. The
 * image width is fixed by reMeasureBestImage after the base bindView has bound the data.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.openapi.type.TContent;

public class BestOtherCellView extends BestBaseCellView {
    ImageView iv_image;
    TextView tv_title;
    TextView tv_content;
    TextView tv_status;

    public BestOtherCellView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // Adds no steps to the base order of badge, data, tag and image width.
        super.bindView();
    }

    @Override
    protected void reMeasureBestImage() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
        lp.width = MscApplication.getInstance().BEST_ITEM_DEFAULT_IMAGE_WIDTH;
        iv_image.setLayoutParams(lp);
    }

    @Override
    public void bindBestCellData(TContent content) {
        tv_title.setText(content.getTitle());
        tv_content.setText(content.getBody());
        tv_status.setText(String.valueOf(content.getStat().getReadCount()));

        // Loads the URL of the first file with the tweet display options from displayOption.
        ImageLoader.getInstance().displayImage(content.getFiles().get(0).getUrl(), iv_image, displayOption.mTweetDisplayImageOptions);
    }
}
