/*
 * Renders one part-time job row: title, time, optional location and distance, tag text, status
 * badge, salary, thumbnail, a recommend marker and a star rating. It then picks a rounded
 * background from the row's place in the list. bindView does all the content binding and finishes
 * with bindBg, which reads the item's extra data and its optional padding attribute. The view
 * fields and displayOption must be filled before bindView runs.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TPtStatus;
import com.belnevia.widget.utils.LocationUtility;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.ViewById;

public class ParttimeGeniusItemView extends BaseItemModel<TParttime>{

	public ParttimeGeniusItemView(Context context) {
		super(context);
	}

	@ViewById(R.id.tv_tags_items)
	TextView tv_attr;
	@ViewById(R.id.ratingBar)
	RatingBar ratingBar;
	@ViewById(R.id.job_icon)
	ImageView job_icon;
	@ViewById(R.id.tv_recommend)
	TextView tv_recommend;//推荐
	@ViewById(R.id.tv_salary)
	TextView tv_salary;
	@ViewById(R.id.tv_job_title)
	TextView tv_job_title;
	@ViewById(R.id.tv_salary_unit)
	TextView tv_salary_unit;
	@ViewById(R.id.tv_location)
	TextView tv_location;
	@ViewById(R.id.tv_distance)
	TextView tv_distance;
	@ViewById(R.id.tv_time)
	TextView tv_time;
	@ViewById(R.id.tv_status)
	TextView tv_status;
	@ViewById(R.id.home_item_container)
	View container;
	
	@Bean
	DisplayOption displayOption;
	
	@Override
	public void bindView() {
		TParttime pt = model.getContent();
		tv_job_title.setText(pt.getContent().getTitle());
		tv_time.setText(pt.getTime());
		// Location and distance are shown or hidden as a pair, depending only on whether a
		// location exists.
		if(pt.getContent().getLocation()!=null){
			tv_location.setText(pt.getContent().getLocation().getAddress());
			tv_location.setVisibility(View.VISIBLE);
			tv_distance.setVisibility(View.VISIBLE);
			tv_distance.setText(LocationUtility.getFormatDistance(pt.getContent().getLocation().getDistance()));
		}else{
			tv_location.setVisibility(View.GONE);
			tv_distance.setVisibility(View.GONE);
		}
		bindTags();	
		bindSalary(pt);
		ImageLoader.getInstance().displayImage(pt.getThumbUrl(), job_icon, displayOption.mJobImageOptions);
		// The recommend marker shows only for layout value 1 and only when the item isn't checked.
		if(model.getContent().getContent().getLayout()==1&&!model.isCheck()){
			tv_recommend.setVisibility(View.VISIBLE);
		}else{
			tv_recommend.setVisibility(View.GONE);
		}	
		// Scores are divided by 20 and rounded to whole stars, so 90 gives 4.5, which rounds to 5.
		// With no stat the bar keeps its previous rating.
		if(model.getContent().getContent().getStat()!=null){
			ratingBar.setRating(Math.round(model.getContent().getContent().getStat().getRateAllAvg()/20f));
		}	
		bindBg();
	}
	
	private void bindBg() {
		// Extra data must be a String or null; null and unknown tags fall through to the
		// middle-row background.
		if(TextUtils.equals((String)model.getExtraData(), "position_start")){
			container.setBackgroundResource(R.drawable.listtop_corners);
		}else if(TextUtils.equals((String)model.getExtraData(), "position_end")){
			container.setBackgroundResource(R.drawable.listbottom_corners);
		}else if(TextUtils.equals((String)model.getExtraData(), "position_single")){
			container.setBackgroundResource(R.drawable.single_white);
		}else{
			container.setBackgroundResource(R.drawable.listmiddle_corners);
		}
		// Padding is set after the background because a background drawable with its own padding
		// replaces the view's padding when it is set.
		if(model.hasAttr("padding")){
			int padding = model.getAttr("padding",Integer.class);
			container.setPadding(padding, padding, padding, padding);
		}
	}
	
	private void bindSalary(TParttime pt) {
		tv_salary.setText(pt.getSalary());
		tv_salary_unit.setText(pt.getSalaryUnitTitle());
	}
	
	// 标签
	private void bindTags() {
		TParttime pt = model.getContent();
		String tag = pt.getAttrs().get("m.items");
		String score = pt.getAttrs().get("m.score");// 系统评分
		tv_attr.setText(tag);
		TPtStatus pt_status = model.getContent().getStatus();
		// OPEN and PRE_OPEN share the green badge and FULL uses red. Every other status, null
		// included, shows the expired text in grey.
		if (pt_status == TPtStatus.OPEN) {
			tv_status.setText(R.string.pt_state_open);
			tv_status.setBackgroundResource(R.drawable.pt_basetag_green_bg);
		} 	else if(pt_status == TPtStatus.PRE_OPEN){
			tv_status.setText(R.string.pt_state_pre);
			tv_status.setBackgroundResource(R.drawable.pt_basetag_green_bg);
        } else if(pt_status == TPtStatus.FULL){// 报满
			tv_status.setText(R.string.pt_state_full);
			tv_status.setBackgroundResource(R.drawable.pt_basetag_red_bg);
		} else {// 过期
			tv_status.setText(R.string.pt_state_expire);
			tv_status.setBackgroundResource(R.drawable.pt_basetag_grey_bg);
		}
	}
	
}
