/*
 * Renders one picture cell in a list. bindView shows the content's thumbnail in imageView with the
 * shared user-life display options. imageClick reports a tap by posting an Integer on the default
 * EventBus.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.msc.display.DisplayOption;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TFile;

import de.greenrobot.event.EventBus;

public class PicItemView extends BaseItemModel<TFile>{

	ImageView imageView;

    DisplayOption option;
	
	public PicItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {
		// Clear the previous image before loading the thumbnail
		ImageLoader.getInstance().displayImage("", imageView, option.mUserLifeDisplayImageOptions);

        // The thumbnail loads only when content exists and its getUrl() value is non-empty;
        // otherwise the cell stays cleared by the call above.
        if(model.getContent() !=null &&  !TextUtils.isEmpty(model.getContent().getUrl())){
		    ImageLoader.getInstance().displayImage(
                    model.getContent().getThumbUrl(), imageView,option.mUserLifeDisplayImageOptions);
        }
	}

	void imageClick(){
        if(model.getContent() != null){
            // Posts the cell's position, or -1 when the cell has no content, so a subscriber
            // receives -1 for an empty cell.
            EventBus.getDefault().post(viewPosition);
        }else{
            EventBus.getDefault().post(-1);
        }

	}
}
