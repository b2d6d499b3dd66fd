/*
 * Cell for an activity item in the best list. It fills the read count, title, time and address and
 * loads the first attached file's image. The base bindView calls bindBestCellData and then
 * reMeasureBestImage; after that, this class hides the salary row.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.openapi.type.TContent;

import java.util.Map;

public class BestActivityCellView extends BestBaseCellView {

    ImageView iv_image;
    TextView tv_salary;
    LinearLayout layout_salary;
    TextView tv_status;
    TextView tv_title;
    TextView tv_time;
    TextView tv_location;
    TextView tv_salary_unit;

    public BestActivityCellView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        // Runs after the whole base binding. INVISIBLE hides the salary row but keeps its space in
        // the layout.
        layout_salary.setVisibility(INVISIBLE);
    }

    @Override
    protected void reMeasureBestImage() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_image.getLayoutParams();
        // Sets the image width to the app-wide default. The cast requires the image's parent to be
        // a LinearLayout.
        lp.width = MscApplication.getInstance().BEST_ITEM_DEFAULT_IMAGE_WIDTH;
        iv_image.setLayoutParams(lp);
    }

    @Override
    public void bindBestCellData(TContent content) {
        tv_status.setText(String.valueOf(content.getStat().getReadCount()));
        tv_title.setText(content.getTitle());
        Map<String, String> attrs = content.getAttrs();
        tv_time.setText(attrs.get("time"));
        tv_location.setText(attrs.get("address"));

        // Only the first file's URL is loaded, using the tweet display options held in
        // displayOption.
        ImageLoader.getInstance().displayImage(content.getFiles().get(0).getUrl(), iv_image, displayOption.mTweetDisplayImageOptions);
    }
}
