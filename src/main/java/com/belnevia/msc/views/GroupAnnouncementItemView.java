/*
 * Shows one announcement's body and its date formatted as yyyy.MM.dd HH:mm, and posts the content
 * object on the default EventBus when clicked. The constructor asks the MscGuice injector to fill
 * this object's members.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.utils.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class GroupAnnouncementItemView extends BaseItemModel<TContent>{

	TextView tv_content;

	TextView tv_date;

	public GroupAnnouncementItemView(Context context) {
		super(context);
		MscGuice.getInjector().injectMembers(this);
	}

	@Override
	public void bindView() {
		tv_content.setText(model.getContent().getBody());
		// The date value is passed to new Date as milliseconds since the epoch.
		String dataStr = DateUtils.getFormatStrFromDate(new Date(model.getContent().getDate()),"yyyy.MM.dd HH:mm");
		tv_date.setText(dataStr);
	}

	void clickContainer(){
		EventBus.getDefault().post(model.getContent());
	}
}
