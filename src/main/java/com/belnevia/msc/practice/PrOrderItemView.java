/*
 * Renders one practice order row. bindView reads the order's practice from the bound model and
 * fills the title, employer, salary, tags and thumbnail. It then sets the row background from the
 * model's position marker, and the status label and its background from the order status. The view
 * fields and displayOption must be assigned before bindView runs.
 */
package com.belnevia.msc.practice;

import com.belnevia.msc.R;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.practice.TPrOrder;
import com.belnevia.msc.openapi.practice.TPrOrderStatus;
import com.belnevia.msc.openapi.practice.TPractice;

import java.util.List;

public class PrOrderItemView extends BaseItemModel<TPrOrder> {

    View bgContainer;

    View container;

    DisplayOption displayOption;

    ImageView job_icon;

    TextView tv_company;

    TextView tv_job_title;

    TextView tv_salary;

    TextView tv_salary_unit;

    TextView tv_status;

    TextView tv_tag_one;

    TextView tv_tag_two;

    public PrOrderItemView(Context context) {
        super(context);
    }

    @Override
    public void bindView() {
        // The order's practice supplies every text and image shown except the status, which comes
        // from the order itself.
        TPractice tapPractice = model.getContent().getPractice();

        tv_job_title.setText(tapPractice.getContent().getTitle());
        tv_company.setText(tapPractice.getEmployerTitle());
        bindSalary(tapPractice.getSalary(), tapPractice.getSalaryUnit());
        bindTags(tapPractice.getIndus(), tapPractice.getDegreeTitle());

        // The thumbnail loads asynchronously through the shared image loader using the job image
        // options.
        ImageLoader.getInstance().displayImage(tapPractice.getThumbUrl(), job_icon, displayOption.mJobImageOptions);
        bindBg();
        bindStatus();
    }

    private void bindStatus() {
        // 设置状态
        TPrOrderStatus orderStatus = model.getContent().getStatus();
        tv_status.setText(model.getContent().getStatusTitle());
        // JOIN, READ, FAVOR and INTVIEW share the active background; any other status, null
        // included, gets the other drawable.
        if (orderStatus == TPrOrderStatus.JOIN) {
            tv_status.setBackgroundResource(R.drawable.pr_status_active_bg);
        } else if (orderStatus == TPrOrderStatus.READ) {
            tv_status.setBackgroundResource(R.drawable.pr_status_active_bg);
        } else if (orderStatus == TPrOrderStatus.FAVOR) {
            tv_status.setBackgroundResource(R.drawable.pr_status_active_bg);
        } else if (orderStatus == TPrOrderStatus.INTVIEW) {
            tv_status.setBackgroundResource(R.drawable.pr_status_active_bg);
        } else {
            tv_status.setBackgroundResource(R.drawable.image_placeholder_best_activity);
        }
    }

    private void bindBg() {
        // 设置样式
        if (TextUtils.equals((String) model.getExtraData(), "position_start")) {
            bgContainer.setBackgroundResource(R.drawable.list_item_top_bg);
        } else if (TextUtils.equals((String) model.getExtraData(), "position_end")) {
            bgContainer.setBackgroundResource(R.drawable.list_item_bottom_bg);
        } else if (TextUtils.equals((String) model.getExtraData(), "position_single")) {
            bgContainer.setBackgroundResource(R.drawable.list_item_single_bg);
        } else {
            bgContainer.setBackgroundResource(R.drawable.list_item_middle_bg);
        }
        // An optional padding attribute applies one value to all four sides, e.g. 16 gives padding
        // 16 on each edge.
        if (model.hasAttr("padding")) {
            int p = model.getAttr("padding", Integer.class);
            container.setPadding(p, p, p, p);
        }
    }

    private void bindSalary(String salary, String salaryUnit) {
        tv_salary.setText(salary);
        tv_salary_unit.setText(salaryUnit);
    }

    private void bindTags(List<String> industrys, String degree) {
        // industrys要么有值，要么为空。
        if (industrys == null || industrys.size() == 0) {
            // Both tags are cleared, including the degree, so nothing from an earlier binding of
            // this view remains.
            tv_tag_one.setText("");
            tv_tag_two.setText("");
            return;
        }

        // Only the first industry is shown; later entries are ignored.
        tv_tag_one.setText(industrys.get(0));
        tv_tag_two.setText(degree);
    }

}
