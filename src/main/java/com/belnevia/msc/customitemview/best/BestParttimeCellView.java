/*
 * Cell for part-time job items. It fills the title, time, address with distance, salary and salary
 * unit from the content attributes, and loads the first image when one exists. After the base
 * binding, it also makes the read count visible and sets it.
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

public class BestParttimeCellView extends BestBaseCellView {
    ImageView iv_image;
    LinearLayout layout_salary;
    TextView tv_status;
    TextView tv_title;
    TextView tv_time;
    TextView tv_location;
    TextView tv_salary;
    TextView tv_salary_unit;

    public BestParttimeCellView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        super.bindView();
        TContent content = model.getContent();
        if(content != null) {
            // Runs after the base order of badge, data, tag and image width, so the read count is
            // the last thing set.
            tv_status.setVisibility(VISIBLE);
            tv_status.setText(String.valueOf(content.getStat().getReadCount()));
        }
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
        Map<String, String> attrs = content.getAttrs();
        // With no attribute map, only the title is set. The image is not loaded either, because
        // the file check sits inside this block.
        if (attrs != null) {
            tv_time.setText(attrs.get("time"));
            // Address and distance share one line, joined by a space; for example, address "Park"
            // and distance "2km" give "Park 2km".
            tv_location.setText(attrs.get("address") + " " + attrs.get("distance"));
            tv_salary.setText(attrs.get("salary"));
            tv_salary_unit.setText(attrs.get("salaryUnit"));

            // Image loading is skipped for content with an empty file list.
            if (!content.getFiles().isEmpty())
                ImageLoader.getInstance().displayImage(content.getFiles().get(0).getUrl(), iv_image, displayOption.mTweetDisplayImageOptions);
        }
    }
}
