/*
 * Shows an employer header: company name, optional address, intro and up to three album
 * thumbnails, trust and authentication badges, three star ratings with an overall score and rating
 * count, and an optional comments row. bindView decides each section's visibility from the
 * TEmployer, then calls bindTrust and bindRatingBar; bindAlbums runs only when photos exist.
 * Tapping a thumbnail opens a gallery of all photos at the tapped index, and tapping the comments
 * row opens the comments screen for this employer.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.R;
import com.belnevia.msc.activities.imagebrowser.GalleryActivity_;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.job.PtCommentsActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.parttime.TEmAuditType;
import com.belnevia.msc.openapi.parttime.TEmployer;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.utils.NumUtils;
import com.belnevia.widget.utils.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

public class PtMerchantHeaderView extends BaseItemModel<TEmployer> {

	@ViewById(R.id.divide_intro)
	ImageView divideIntro;
	@ViewById(R.id.iv_album_second)
	ImageView iv_album_second;

	@ViewById(R.id.tv_trust)
	TextView tvTrust;

	@ViewById(R.id.tv_points)
	TextView tvPoints;

	@ViewById(R.id.tv_company_name)
	TextView tv_company_name;

	@ViewById(R.id.tv_rating_num)
	TextView tvRatingNum;

	@ViewById(R.id.layout_address)
	RelativeLayout layout_address;

	@ViewById(R.id.layout_intro)
	RelativeLayout layout_intro;

	@ViewById(R.id.layout_company_album)
	RelativeLayout layout_company_album;

	@ViewById(R.id.tv_authentication)
	TextView tvAuthentication;

	@ViewById(R.id.tv_company_address)
	TextView tv_company_address;

	@ViewById(R.id.iv_album_third)
	ImageView iv_album_third;

	@ViewById(R.id.iv_album_first)
	ImageView iv_album_first;

	@ViewById(R.id.ratingBarPayoff)
	RatingBar payoffRatingBar;

	@ViewById(R.id.divide_album)
	ImageView divideAlbum;

	@ViewById(R.id.ratingBarMerchantAttitude)
	RatingBar businessAttitudeRatingBar;

	@ViewById(R.id.tv_company_intro)
	TextView tv_company_intro;

	@ViewById(R.id.divide_address)
	ImageView divideAddress;

	@ViewById(R.id.layout_comments)
	RelativeLayout layout_comments;

	@ViewById(R.id.ratingBarEmployeeMatch)
	RatingBar describeMatchRatingBar;

	@Bean
	DisplayOption displayOption;

	public PtMerchantHeaderView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		// With no content nothing is bound, so every view keeps its current state.
		if (model.getContent() != null) {
			final TEmployer employer = model.getContent();

			// A missing location, a missing address or an empty address each hide the address row
			// and its divider.
			if (employer.getContent().getLocation() == null || employer.getContent().getLocation().getAddress() == null
					|| employer.getContent().getLocation().getAddress().isEmpty()) {
				layout_address.setVisibility(View.GONE);
				divideAddress.setVisibility(View.GONE);
			} else {
				divideAddress.setVisibility(View.VISIBLE);
				layout_address.setVisibility(View.VISIBLE);
				tv_company_address.setText(employer.getContent().getLocation().getAddress());
			}
           
			if (employer.getIntro() == null || employer.getIntro().isEmpty()) {
				layout_intro.setVisibility(View.GONE);
				divideIntro.setVisibility(View.GONE);
			} else {
				divideIntro.setVisibility(View.VISIBLE);
				layout_intro.setVisibility(View.VISIBLE);
				tv_company_intro.setText(employer.getIntro());
			}
            
			tv_company_name.setText(employer.getContent().getTitle());

			// bindAlbums is reached only with at least one photo, which its index-based reads
			// need.
			if (employer.getPhotos() == null || employer.getPhotos().isEmpty()) {
				layout_company_album.setVisibility(View.GONE);
				divideAlbum.setVisibility(View.GONE);
			} else {
				layout_company_album.setVisibility(View.VISIBLE);
				divideAlbum.setVisibility(View.VISIBLE);
				bindAlbums();
			}

			if (model.isCheck()) {
				layout_comments.setVisibility(View.VISIBLE);
			} else {
				layout_comments.setVisibility(View.GONE);
			}
			
			bindTrust();
			bindRatingBar();
		}
	}
	
	private void bindRatingBar() {
		// Each average is divided by 20 and rounded to whole stars, so an average of 90 gives 4.5,
		// which rounds to 5. These reads expect stat to be non-null.
		describeMatchRatingBar.setRating(Math.round(model.getContent().getContent().getStat().getRate1Avg()/20f));
		payoffRatingBar.setRating(Math.round(model.getContent().getContent().getStat().getRate2Avg()/20f));
		businessAttitudeRatingBar.setRating(Math.round(model.getContent().getContent().getStat().getRateAvg()/20f));
		// The overall score keeps one decimal instead of rounding, so 90 shows as 4.5 followed by
		// the score suffix. String.format uses the default locale, so the decimal mark can differ.
		tvPoints.setText(String.format("%.1f", model.getContent().getContent().getStat().getRateAllAvg()/20f)+"分");
		if(NumUtils.defaultInteger(model.getContent().getContent().getStat().getRateCount(), 0)==0){
			// INVISIBLE, not GONE, keeps the label's space, so the surrounding layout doesn't
			// shift when there are no ratings.
			tvRatingNum.setVisibility(View.INVISIBLE);
		}else{
			tvRatingNum.setVisibility(View.VISIBLE);
			tvRatingNum.setText("已有"+model.getContent().getContent().getStat().getRateCount()+"个用户进行评价");
		}
	}
	
	private void bindTrust() {
		final String strTrust = model.getContent().getContent().getAttrs().get("trust");
		if (StringUtils.isEmpty(strTrust)) {
			tvTrust.setVisibility(View.GONE);
		} else {
			// parseInt throws NumberFormatException on a non-integer attribute. The badge shows
			// only for a positive value: 50 gives 0.5 and is shown, while 0 or a negative value
			// stays hidden.
			int intTrust = Integer.parseInt(strTrust);
			if (intTrust / 100f > 0) {
				tvTrust.setVisibility(View.VISIBLE);
				tvTrust.setText(getContext().getString(R.string.pt_trust));
			} else {
				tvTrust.setVisibility(View.GONE);
			}
		}
		// NONE shows the unauthenticated text unselected. INFO and REAL show the authenticated
		// text selected, which state-list drawables can style. Any other type, null included,
		// hides the badge.
		if (model.getContent().getAuditType() == TEmAuditType.NONE) {
			tvAuthentication.setVisibility(View.VISIBLE);
			tvAuthentication.setText(getContext().getString(R.string.pt_unauthentication));
			tvAuthentication.setSelected(false);
		}  else if (model.getContent().getAuditType() == TEmAuditType.INFO || model.getContent().getAuditType() == TEmAuditType.REAL) {
			tvAuthentication.setVisibility(View.VISIBLE);
			tvAuthentication.setText(getContext().getString(R.string.authentication));
			tvAuthentication.setSelected(true);
		} else {
			tvAuthentication.setVisibility(View.GONE);
		}
	}
	private void bindAlbums() {
		final List<TFile> imageList = model.getContent().getPhotos();
        // One or two photos hide the unused slots with INVISIBLE so the filled slots keep their
        // positions. Three or more photos fill all slots, and photos after the third are not
        // shown.
        if(imageList.size()==1){
        	iv_album_first.setVisibility(View.VISIBLE);
        	iv_album_second.setVisibility(View.INVISIBLE);
        	iv_album_third.setVisibility(View.INVISIBLE);
        	ImageLoader.getInstance().displayImage(imageList.get(0).getThumbUrl(),iv_album_first,displayOption.mJobImageOptions);
        }else if(imageList.size()==2){
        	iv_album_first.setVisibility(View.VISIBLE);
        	iv_album_second.setVisibility(View.VISIBLE);
        	iv_album_third.setVisibility(View.INVISIBLE);
        	ImageLoader.getInstance().displayImage(imageList.get(0).getThumbUrl(),iv_album_first,displayOption.mJobImageOptions);
        	ImageLoader.getInstance().displayImage(imageList.get(1).getThumbUrl(),iv_album_second,displayOption.mJobImageOptions);
        }else{
        	iv_album_first.setVisibility(View.VISIBLE);
        	iv_album_second.setVisibility(View.VISIBLE);
        	iv_album_third.setVisibility(View.VISIBLE);
        	ImageLoader.getInstance().displayImage(imageList.get(0).getThumbUrl(),iv_album_first,displayOption.mJobImageOptions);
        	ImageLoader.getInstance().displayImage(imageList.get(1).getThumbUrl(),iv_album_second,displayOption.mJobImageOptions);
        	ImageLoader.getInstance().displayImage(imageList.get(2).getThumbUrl(),iv_album_third,displayOption.mJobImageOptions);
        }
	}
	
	@Click(R.id.layout_comments)
	void layout_comments(){
		PtCommentsActivity_.intent(getContext())
		.emplId(model.getContent().getId())
		.start();		
	}
	
	@Click(R.id.iv_album_first)
	void iv_album_first(){
		startGallery(0);
	}
	
	@Click(R.id.iv_album_second)
	void iv_album_second(){
		startGallery(1);
	}
	
	@Click(R.id.iv_album_third)
	void iv_album_third(){
		startGallery(2);
	}
	
	/**
	 * Builds the URL and name lists in photo order, so index points at the tapped thumbnail in the
	 * full list. Each thumbnail's handler passes its slot number, 0 to 2.
	 */
	private void startGallery(int index){
		ArrayList<String> lists = new ArrayList<String>();  
		ArrayList<String> nameList = new ArrayList<String>();  
		List<TFile> imageList = model.getContent().getPhotos();
		for (TFile file : imageList) {
			lists.add(file.getUrl());
			nameList.add(file.getName());
		}
		GalleryActivity_
		.intent(getContext())
		.index(index)
		.imageNames(nameList) 
		.imageUris(lists)
		.start();
	}

}
