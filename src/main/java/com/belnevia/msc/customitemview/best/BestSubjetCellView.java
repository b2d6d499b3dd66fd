/*
 * Binds one best-list entry: the read count, title and body go into three text views, and the
 * content's layout number decides how many of up to three embedded images are shown. bindView
 * first lets the base class bind, then picks the image layout when the model holds content.
 * bindBestCellData fills the texts from an item passed in. Image slots load through the shared
 * ImageLoader with the tweet display options from displayOption, and fileUrl looks up each URL.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.utils.NumUtils;

public class BestSubjetCellView extends BestBaseCellView {

	TextView tv_content;
	
	TextView tv_title;
	
	TextView tv_status;

	BestEmbeddedView embedded_view;
	
	public BestSubjetCellView(Context context) {
		super(context);
	}
	
	@Override
    public void bindView() {
		super.bindView();
		TContent content = model.getContent();
		if (content != null) 
			bindLayout(content);
    }

	@Override
	public void bindBestCellData(TContent bestItem) {
		// The read count is shown as its decimal text, so 1500 reads appears as "1500".
		tv_status.setText(String.valueOf(bestItem.getStat().getReadCount()));
		tv_title.setText(bestItem.getTitle());
		tv_content.setText(bestItem.getBody());
	}
	
	private void bindLayout(TContent content) {
		int layout;
		// 0 is passed to NumUtils.defaultShort as the fallback value. A value other than 0 to 3
		// matches no branch, so the embedded view keeps whatever visibility it already had.
		layout = NumUtils.defaultShort(content.getLayout(),(short) 0);
		if (layout == 0) {
			embedded_view.setVisibility(View.GONE);
		} else if (layout == 1) {
			embedded_view.setVisibility(View.VISIBLE); 
			embedded_view.image_first.setVisibility(View.VISIBLE);
			embedded_view.image_second.setVisibility(View.GONE);
			embedded_view.image_third.setVisibility(View.GONE);
			// With fewer files than the layout asks for, the missing slots are cleared. For
			// example, layout 3 with two files loads the first two and the third slot is shown
			// empty.
			try {
				ImageLoader.getInstance().displayImage(fileUrl(content, 0), embedded_view.image_first, displayOption.mTweetDisplayImageOptions);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace(); 
			} 
		} else if (layout == 2) {
			embedded_view.setVisibility(View.VISIBLE); 
			embedded_view.image_first.setVisibility(View.VISIBLE);
			embedded_view.image_second.setVisibility(View.VISIBLE);
			embedded_view.image_third.setVisibility(View.GONE);
			try {
				ImageLoader.getInstance().displayImage(fileUrl(content, 0), embedded_view.image_first, displayOption.mTweetDisplayImageOptions);
				ImageLoader.getInstance().displayImage(fileUrl(content, 1), embedded_view.image_second, displayOption.mTweetDisplayImageOptions);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace(); 
			} 
		} else if (layout == 3) {
			embedded_view.setVisibility(View.VISIBLE); 
			embedded_view.image_first.setVisibility(View.VISIBLE);
			embedded_view.image_second.setVisibility(View.VISIBLE);
			embedded_view.image_third.setVisibility(View.VISIBLE);
			try {
				ImageLoader.getInstance().displayImage(fileUrl(content, 0), embedded_view.image_first, displayOption.mTweetDisplayImageOptions);
				ImageLoader.getInstance().displayImage(fileUrl(content, 1), embedded_view.image_second, displayOption.mTweetDisplayImageOptions);
				ImageLoader.getInstance().displayImage(fileUrl(content, 2), embedded_view.image_third, displayOption.mTweetDisplayImageOptions);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	private String fileUrl(TContent content, int index) {
		// Returns null instead of throwing when the index is past the end of the file list; with
		// two files, index 2 gives null.
		return index < content.getFiles().size() ? content.getFiles().get(index).getUrl() : null;
	}
}
