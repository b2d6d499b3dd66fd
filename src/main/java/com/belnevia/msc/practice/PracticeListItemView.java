/*
 * Renders one practice row. bindView copies the title, employer, salary and tags into text views
 * and loads the thumbnail through Universal Image Loader. It then picks a background from the
 * position marker that PracticeListDataService.updateList stores as extra data.
 * PracticeListItemView_ assigns the view fields and displayOption after inflating its layout, so
 * bindView needs that to have happened first.
 */
package com.belnevia.msc.practice;

import com.belnevia.msc.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.practice.TPractice;

import java.util.List;

public class PracticeListItemView extends BaseItemModel<TPractice>{

    TextView tv_tag_one;
    TextView tv_tag_two;
    TextView tv_salary;
    TextView tv_salary_unit;

    TextView tv_job_title;
    TextView tv_company;
    TextView tv_recommend;

    ImageView job_icon;
    View bgContainer;
    DisplayOption displayOption;

    public PracticeListItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        TPractice practice = model.getContent();
        tv_job_title.setText(practice.getContent().getTitle());

        tv_company.setText(practice.getEmployerTitle());
        bindSalary(practice.getSalary(), practice.getSalaryUnit());

        bindTags(practice.getIndus(), practice.getDegreeTitle());

        ImageLoader.getInstance().displayImage(
                practice.getThumbUrl(), job_icon, displayOption.mJobImageOptions);
        bindBg();
        // The recommend label shows only when the layout value, cast to short, is 1 and the row is
        // not checked. Rows from getFavPracticeList are checked, so the label stays hidden there.
        if(((short)model.getContent().getContent().getLayout()) == 1 && !model.isCheck()) {
            tv_recommend.setVisibility(VISIBLE);
        } else {
            tv_recommend.setVisibility(GONE);
        }
    }

    /**
     * The cast expects the extra data to be a String or null. Any value other than the three
     * markers, including the "" that updateList sets on inner rows, falls through to the middle
     * background.
     */
    private void bindBg() {
        if(TextUtils.equals((String)model.getExtraData(), "position_start")) {
            bgContainer.setBackgroundResource(R.drawable.list_item_top_bg);
        } else if(TextUtils.equals((String)model.getExtraData(), "position_end")) {
            bgContainer.setBackgroundResource(R.drawable.list_item_bottom_bg);
        } else if(TextUtils.equals((String)model.getExtraData(), "position_single")) {
            bgContainer.setBackgroundResource(R.drawable.list_item_single_bg);
        } else {
            bgContainer.setBackgroundResource(R.drawable.list_item_middle_bg);
        }
        // Only rows that carry a padding attr change their margins. The params are cast to
        // FrameLayout.LayoutParams, so bg_container's parent must be a FrameLayout.
        if(model.hasAttr("padding")) {
            int padding = model.getAttr("padding", Integer.class);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bgContainer.getLayoutParams();
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            bgContainer.setLayoutParams(layoutParams);
        }
    }

    private void bindSalary(String salary, String salaryUnit) {
        tv_salary.setText(salary);
        tv_salary_unit.setText(salaryUnit);
    }

    private void bindTags(List<String> indus, String degreeTitle) {
        if(indus != null && indus.size() != 0) {
            String tag = indus.get(0);
            // An industry tag longer than 10 characters is cut to its first 10 plus "...", so a
            // 14-character tag shows as 13 characters.
            if(tag.length() > 10) {
                tag = tag.substring(0, 10) + "...";
            }
            tv_tag_one.setText(tag);
            tv_tag_two.setText(degreeTitle);
        } else {
            tv_tag_one.setText("");
            tv_tag_two.setText("");
        }
    }
}
