/*
 * Shows one best-pick entry with a poster, an optional mark, and either a single-item info panel
 * or a horizontal gallery, chosen by the number of items. Each panel lives in a ViewStub that is
 * inflated on first use and kept for later binds, so a reused row switches between panels by
 * visibility alone. Taps on the poster, the info panel, its button or the gallery all go through
 * launchPtBestDetail, which opens the entry's URL.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.feed.TPtBest;
import com.belnevia.msc.openapi.feed.TPtBestItem;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.recyclerhelper.SimpleRecyclerModelAdapter;
import com.belnevia.msc.service.PtBestGalleryService;
import com.belnevia.msc.utils.CommomUtil;
import com.belnevia.msc.views.AutoHideLayout;
import com.belnevia.widget.R;
import com.belnevia.widget.utils.StringUtils;

public class PtBestItemView extends BaseItemModel<TPtBest> {

    ViewStub stubGalleryView;

    ImageView imageView;

    TextView tvMark;

    ViewStub stubInfoView;

    ImageView arrowView;

    LauncherHandler launcherHandler;

    PtBestGalleryService ptBestGalleryService;

    DisplayOption displayOption;

    TextView tvTitle;

    TextView tvSubtitle;

    Button btnSignIn;

    AutoHideLayout llLabel;


    /**
     * Pixel height of each tag label, read from a dimension resource during setup.
     */
    int post_overstep_view_height;

    /**
     * These hold the inflated stub contents; null means that stub has not been inflated yet.
     */
    private View stubInfoIncludeView;
    
    private View stubGalleryIncludeView;
    
    private RecyclerView recyclerView;

    private SimpleRecyclerModelAdapter adapter;

    public PtBestItemView(Context context) {
        super(context);
    }
  
    /**
     * Shared by the info panel, its button and the gallery list, so all three open the same
     * detail.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			launchPtBestDetail();
			
		}
	};

    @Override
    public void bindView() {
        // A null content leaves the row as it was; with an empty item list, only the mark and the
        // poster are refreshed.
        if(model.getContent() != null){
        bindCommon();
        if(model.getContent().getItems().size() == 1){
            // A single item is shown in the info stub
            if(stubInfoIncludeView == null){
            	// A ViewStub can be inflated only once, so the result is cached and its child
            	// views are looked up inside it rather than in the row.
            	stubInfoIncludeView = stubInfoView.inflate();
                tvTitle = (TextView) stubInfoIncludeView.findViewById(R.id.title);
                tvSubtitle = (TextView) stubInfoIncludeView.findViewById(R.id.subTitleTV);
                btnSignIn = (Button) stubInfoIncludeView.findViewById(R.id.button);
                llLabel = (AutoHideLayout) stubInfoIncludeView.findViewById(R.id.llLabel);
                stubInfoIncludeView.setOnClickListener(clickListener);
                btnSignIn.setOnClickListener(clickListener);
            }

            // On a stub that has been inflated, setVisibility applies to its inflated view;
            // setting GONE on a stub not yet inflated does not inflate it.
            stubGalleryView.setVisibility(View.GONE);
            arrowView.setVisibility(View.INVISIBLE);
            stubInfoView.setVisibility(View.VISIBLE);
            tvTitle.setText(model.getContent().getItems().get(0).getTitle());
            tvSubtitle.setText(model.getContent().getItems().get(0).getBody());
            btnSignIn.setText(model.getContent().getItems().get(0).getBtn());
            //是否可报名
            if(model.getContent().getItems().get(0).getStatus() == TStatus.ENABLED){
                btnSignIn.setBackgroundResource(R.drawable.btn_sign_in_bg);
            }else{
                btnSignIn.setBackgroundResource(R.drawable.btn_sign_in_disabled_bg);
            }
            //画标签
            llLabel.removeAllViews();
            // Old labels were removed just above so a reused row does not stack them. Each tag
            // becomes an orange label with 5dp padding and a height of post_overstep_view_height.
            if(model.getContent().getItems().get(0).getTags() != null && model.getContent().getItems().get(0).getTags().size() != 0) {
            	if(model.getContent().getItems().get(0).getTags() != null && model.getContent().getItems().get(0).getTags().size() >0){
            		int padding=CommomUtil.dp2px(5,getContext());
            		llLabel.setWidthPadding(10);
            		for(String tag : model.getContent().getItems().get(0).getTags()){
            			// Empty tag strings are skipped, so the tags ["A", "", "B"] give two
            			// labels.
            			if (!tag.equals("")) {
            				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, post_overstep_view_height);
                            TextView tv = new TextView(getContext());
                            tv.setText(tag);
                            tv.setPadding(padding, padding, padding, padding);
                            tv.setTextSize(12);
                            tv.setTextColor(Color.parseColor("#fd6e41"));
                            tv.setBackgroundResource(R.drawable.pt_best_tag_bg);
                            llLabel.addView(tv, params);
            			}
            			
            		}
            	}
            }
        }else if(model.getContent().getItems().size() > 1){
            // Several items are shown in the horizontal gallery stub
        	if(stubGalleryIncludeView == null){
        		stubGalleryIncludeView = stubGalleryView.inflate();
            	recyclerView = (RecyclerView) stubGalleryIncludeView.findViewById(R.id.recyclerView);
            	recyclerView.setOnClickListener(clickListener);
        	}
        	
            stubInfoView.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
            stubGalleryView.setVisibility(View.VISIBLE);
            // The adapter and the horizontal layout manager are set once; later binds only replace
            // the list.
            if(adapter == null){
            	adapter = new SimpleRecyclerModelAdapter(getContext(), ptBestGalleryService.getFactory());
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(adapter);
            }
            // The gallery list is rebuilt from the items and the parent entry on every bind, then
            // the whole list is redrawn.
            adapter.setList(ptBestGalleryService.getPtGallery(model.getContent().getItems(), model.getContent()));
            adapter.notifyDataSetChanged();
        }
        }
    }

    private void bindCommon() {
        if (!StringUtils.isEmpty(model.getContent().getMark())) {
            tvMark.setVisibility(View.VISIBLE);
            tvMark.setText(model.getContent().getMark());
        } else {
            tvMark.setVisibility(View.INVISIBLE);
        }
        // getPic() must not be null here, because its URL is read without a check.
        ImageLoader.getInstance().displayImage(model.getContent().getPic().getUrl()
                , imageView, displayOption.mPtBestDisPlayImageOptions);
    }

    void clickPoster() {
    	launchPtBestDetail();
    }
    
    private void launchPtBestDetail(){
    	// Tracking happens only for a non-empty URL, but the launcher is started in every case
    	// with whatever the URL holds.
    	if(!StringUtils.isEmpty(model.getContent().getUrl())){
    		appTrackService.track("优选", "优选项", TBiz.PT_BEST, model.getContent().getId());
        }
    	launcherHandler.start(getContext(), model.getContent().getUrl());
    }
}
