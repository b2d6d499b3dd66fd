/*
 * Shows one numbered location row with its address, formatted distance and a colored number badge.
 * Tapping the row opens a map page in the in-app browser. bindView reads the bound TLocation and
 * the item's extra data, and the click handler builds the page URL from the same TLocation.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.WebBroswerActivity_;
import com.belnevia.msc.core.util.AppUtils;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TLocation;
import com.belnevia.widget.utils.LocationUtility;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

public class JobPointItemView extends BaseItemModel<TLocation>{

	public JobPointItemView(Context context) {
		super(context);
	}

	@ViewById(R.id.tv_address)
	TextView titleTextView;
	@ViewById(R.id.tv_distance)
	TextView distanceTextView;
	@ViewById(R.id.num_panel)
	ImageView numBgImageView;
	@ViewById(R.id.tv_num)
	TextView numTextView;
	
	@Override
	public void bindView() {
		titleTextView.setText(model.getContent().getAddress());
		distanceTextView.setText(LocationUtility.getFormatDistance(model.getContent().getDistance()));
		// viewPosition is zero-based, so the first row shows 1.
		numTextView.setText(String.valueOf(viewPosition+1));
		// Extra data must be an Integer color value; any other type throws ClassCastException
		// here.
		numBgImageView.setImageDrawable(new ColorDrawable(((Integer)model.getExtraData()).intValue()));
	}
	
	@Click(R.id.home_item_container)
	void containerClick(){
		String location = model.getContent().getAddress();
		long lat= model.getContent().getLatE6();
		long lon = model.getContent().getLngE6();
		// The address is percent-encoded so that spaces or ampersands can't break the query; an
		// address of "A B" becomes loc=A%20B.
		String mapurl = AppUtils.getWebUrl(getContext(), "/m/location/")+lat+"/"+lon+"?loc="+Uri.encode(location)+"&__noshare&real=1";
		WebBroswerActivity_
		.intent(getContext())
		.webUrl(mapurl)
		.start();	
	}

}
