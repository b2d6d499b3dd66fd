/*
 * Binds one TParttime from the row's model onto a job list row: title, status or gender limit,
 * time, employer, distance, tag chips, thumbnail, badges, trust icon, phrase and industry.
 * bindView is the entry point and hands parts of the work to private helpers that all read the
 * same model. When the job reports more entries, a nested list can be expanded. A tap on the
 * expand frame asks parttimeService for more jobs near the app's stored coordinates. The reply
 * fills the current adapter and marks the model expanded, so a later rebind restores the open
 * list.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.MscApplication;
import com.belnevia.msc.R;
import com.belnevia.msc.core.client.Callback;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.JobDetailActivity_;
import com.belnevia.msc.job.services.JobListDataService;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.listhelper.SimpleModelAdapter;
import com.belnevia.msc.openapi.employer.TEmCreditRank;
import com.belnevia.msc.openapi.parttime.TParttime;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.parttime.TPtStatus;
import com.belnevia.msc.openapi.type.TGender;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.msc.utils.CommomUtil;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.msc.views.AutoHideLayout;
import com.belnevia.msc.views.UnScrollListView;
import com.belnevia.widget.utils.LocationUtility;
import com.belnevia.widget.utils.StringUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.BooleanUtils;

@EViewGroup(R.layout.view_item_job_list)
public class JobListItemView extends BaseItemModel<TParttime> {
	@ViewById
	ImageView job_icon;
	@ViewById
	TextView tv_time;
	@ViewById
	TextView tvEmployerName;
	@ViewById
	TextView tv_job_title;
	@ViewById
	TextView tv_distance;
	@ViewById
	TextView tv_limit;
	@ViewById
	TextView tv_recommend;
	@ViewById
	FrameLayout flExpand;
	@ViewById
	LinearLayout llExpand;
	@ViewById
	UnScrollListView moreList;
	@ViewById
	ImageView divideBottom;
	@ViewById
	ImageView ivTrust;
	@ViewById
	View container;
	@ViewById
	TextView tvGenderLimit;
	@ViewById
	ImageView ivTxbbGuarantee;
	@ViewById
	AutoHideLayout layoutTags;
	@ViewById
	TextView tvSuit;
	@ViewById
	RelativeLayout rlSuit;
	@ViewById
	TextView tvIndustry;
	@ViewById
	TextView tv_status;

	@Bean
	DisplayOption displayOption;
	@Bean
	JobListDataService jobListDataService;
	@Inject
	TParttimeService.AsyncIface parttimeService;
	/**
	 * Adapter of the nested more-jobs list. bindView replaces it on each bind, and the expand
	 * callback fills whichever adapter is current when the reply arrives.
	 */
	private SimpleModelAdapter adapter;

	public JobListItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		TParttime tParttime = model.getContent();
		tv_job_title.setText(formatTitle(tParttime.getContent().getTitle()));

		// FULL and CLOSE show a status badge in place of the gender limit. Any other status hides
		// the badge and shows a limit text only for FEMALE or MALE, so a job with neither gender
		// shows no label at all.
		TPtStatus pt_status = tParttime.getStatus();
		if(pt_status == TPtStatus.FULL){
			tvGenderLimit.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText(R.string.job_status_full);
			tv_status.setBackgroundResource(R.drawable.full_bg);
		}else if(pt_status == TPtStatus.CLOSE){
			tvGenderLimit.setVisibility(View.GONE);
			tv_status.setVisibility(View.VISIBLE);
			tv_status.setText(R.string.job_status_closed);
			tv_status.setBackgroundResource(R.drawable.closed_bg);
		}else{
			tv_status.setVisibility(View.GONE);
			if(tParttime.getGender()== TGender.FEMALE){
				tvGenderLimit.setVisibility(View.VISIBLE);
				tvGenderLimit.setText("限女生");
			}else if(tParttime.getGender() == TGender.MALE){
				tvGenderLimit.setVisibility(View.VISIBLE);
				tvGenderLimit.setText("限男生");
			}else{
				tvGenderLimit.setVisibility(View.GONE);
			}
		}
		tv_time.setText(tParttime.getTime());
		tvEmployerName.setText(tParttime.getEmployerTitle());
		bindDistance(tParttime);
		bindNewTags(tParttime);

		ImageLoader.getInstance().displayImage(tParttime.getThumbUrl(), job_icon, displayOption.mJobImageOptions);

		// Layout value 1 shows the recommend tag and 2 shows the limit tag; a null layout reads as
		// 0, so neither shows. Both tags stay hidden while the model is checked. Example: layout 2
		// with isCheck false shows only tv_limit.
		if (NumUtils.defaultShort(model.getContent().getContent().getLayout(), (short) 0) == 1 && !model.isCheck()) {
			tv_recommend.setVisibility(View.VISIBLE);
		} else {
			tv_recommend.setVisibility(View.GONE);
		}

		if (NumUtils.defaultShort(model.getContent().getContent().getLayout(), (short) 0) == 2 && !model.isCheck()) {
			tv_limit.setVisibility(View.VISIBLE);
		} else {
			tv_limit.setVisibility(View.GONE);
		}

		// isFullCtl returns a Boolean, so the null check keeps a missing flag from being unboxed;
		// null and false both hide the guarantee icon.
		if (model.getContent().isFullCtl() != null && model.getContent().isFullCtl()) {
			ivTxbbGuarantee.setVisibility(View.VISIBLE);
		} else {
			ivTxbbGuarantee.setVisibility(View.GONE);
		}

		bindTrust();
		// Both phrase views hide together when the attrs carry no phrase. The industry text below
		// is set unconditionally.
		if (StringUtils.isEmpty(model.getContent().getAttrs().get("phrase"))) {
			tvSuit.setVisibility(View.GONE);
			rlSuit.setVisibility(View.GONE);
		} else {
			rlSuit.setVisibility(View.VISIBLE);
			tvSuit.setVisibility(View.VISIBLE);
			tvSuit.setText(model.getContent().getAttrs().get("phrase"));
		}

		tvIndustry.setText(model.getContent().getAttrs().get("industry"));

		// The "expanded" attr lives on the model, so the expanded state survives rebinding. A new
		// adapter is made only while collapsed; the expanded branch reattaches the adapter kept
		// on the model.
		if (BooleanUtils.isTrue(model.getContent().isMore())) {
			llExpand.setVisibility(View.VISIBLE);
			if (BooleanUtils.isTrue(model.getAttr("expanded", Boolean.class))) {
				divideBottom.setVisibility(View.GONE);
				moreList.setVisibility(View.VISIBLE);
				flExpand.setVisibility(View.GONE);
				adapter = model.getAttr("moreAdapter", SimpleModelAdapter.class);
				moreList.setAdapter(adapter);
			} else {
				divideBottom.setVisibility(View.VISIBLE);
				flExpand.setVisibility(View.VISIBLE);
				moreList.setVisibility(View.GONE);
				// A fresh empty adapter on each collapsed bind keeps a recycled row from showing
				// another job's extra entries.
				adapter = new SimpleModelAdapter(getContext(),
						jobListDataService.getModelFactory());
				moreList.setAdapter(adapter);
			}
		} else {
			llExpand.setVisibility(View.GONE);
		}
	}

	private void bindNewTags(TParttime tParttime){
		// Chips are cleared first because the same layout is reused across binds; with no tags the
		// tag area stays empty.
		layoutTags.setWidthPadding(10);
		layoutTags.removeAllViews();
		List<String> tags = tParttime.getGtags();
		if(tags == null || tags.size()==0)
			return;
		for(String tag: tags){
			addTextView(tag);
		}
	}

	private void addTextView(String string){
		// 5dp is converted to this device's pixels and used as padding on all four sides;
		// setTextSize(12) uses the TextView default unit, scaled pixels.
		int padding = CommomUtil.dp2px(5, getContext());
		TextView textView = new TextView(getContext());
		textView.setText(string);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextSize(12);
		textView.setTextColor(Color.parseColor("#fd6e41"));
		textView.setBackgroundResource(R.drawable.tv_tag_bg);
		layoutTags.addView(textView);

	}

	private void bindTrust(){
		// The rank attr holds the numeric value of a TEmCreditRank. An absent rank or NORMAL hides
		// the icon, and REAL and TRUST pick the coloured or the gray badge. Any other number shows
		// the icon with whatever image it held before.
		String rankStr = model.getContent().getAttrs().get("emp.credit.rank");
		if(StringUtils.isEmpty(rankStr) || Integer.parseInt(rankStr)== TEmCreditRank.NORMAL.getValue()){
			ivTrust.setVisibility(View.GONE);
		}else{
			if(Integer.parseInt(rankStr) == TEmCreditRank.REAL.getValue()){
				ivTrust.setImageResource(R.drawable.icon_authentication);
			}else if(Integer.parseInt(rankStr) == TEmCreditRank.TRUST.getValue()){
				ivTrust.setImageResource(R.drawable.icon_authentication_gray);
			}
			ivTrust.setVisibility(View.VISIBLE);
		}
	}

	private void bindDistance(TParttime tParttime){
		// A job without a location, or whose formatted distance comes back empty, hides the
		// distance text.
		if(tParttime.getContent().getLocation() != null){
		String strDistance = LocationUtility.getFormatDistance(
				tParttime.getContent().getLocation().getDistance());
		if (StringUtils.isEmpty(strDistance)) {
			tv_distance.setVisibility(View.GONE);
		} else {
			tv_distance.setVisibility(View.VISIBLE);
			tv_distance.setText(strDistance);
		}
		}
		else{
			tv_distance.setVisibility(View.GONE);
		}
	}

	private String formatTitle(String title){
		// Titles longer than 10 chars are cut to their first 10 and given "..."; a 14-char title
		// becomes 10 chars plus the dots. The title must not be null, since length() is called on
		// it.
		if(title.length()>10){
			return title.substring(0, 10)+"...";
		}else{
			return title;
		}
	}

	@Click(R.id.fl_expand)
	void flExpand() {
		// The request sends the clicked job's id with the app-wide latitude and longitude held on
		// MscApplication, placed in the E6 fields.
		TLocation tLocation = new TLocation();
		tLocation.setLatE6(MscApplication.getInstance().mLatutude);
		tLocation.setLngE6(MscApplication.getInstance().mLongitude);
		// Captures the content shown at click time so the reply can be matched against it by
		// identity.
		final TParttime requested = model.getContent();
		parttimeService.getMoreParttimes(model.getContent().getId(),tLocation, new Callback<List<TParttime>>() {
			@Override
			public void onComplete(List<TParttime> result) {
				// If the row was rebound to another job before the reply came, the reply is
				// dropped so those jobs are not added under the wrong row. Example: tap job A,
				// scroll so the view now shows job B, and when the reply arrives the content is B,
				// not A, so it returns.
				if (model.getContent() != requested) {
					return;
				}
				// Storing the flag and the adapter on the model lets the expanded branch in
				// bindView reattach this adapter, with its loaded entries, after a rebind.
				model.addAttr("expanded", true);
				model.addAttr("moreAdapter", adapter);
				flExpand.setVisibility(View.GONE);
				divideBottom.setVisibility(View.GONE);
				moreList.setVisibility(View.VISIBLE);
				// The data service turns the raw results into list item models before they are
				// appended.
				adapter.addList(jobListDataService.getJobList(result));
				adapter.notifyDataSetChanged();
				moreList.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.slide_up_in));
			}
		});

	}

	@Click(R.id.container)
	void container(){
		// Opens the detail screen with the tapped job's TParttime.
		JobDetailActivity_.intent(getContext()).parttime(model.getContent()).start();
	}
}
