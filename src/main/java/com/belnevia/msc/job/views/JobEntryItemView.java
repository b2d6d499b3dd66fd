/*
 * Row view in a job list that binds no model data; its only behaviour is opening the
 * JobMineActivity screen when the container is tapped.
 */
package com.belnevia.msc.job.views;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.job.JobMineActivity_;
import com.belnevia.msc.listhelper.BaseItemModel;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup
public class JobEntryItemView extends BaseItemModel {
	public JobEntryItemView(Context context) {
		super(context);
	}

	@Override
	public void bindView() {

	}

	@Click(R.id.container)
	void containerClick() {
		JobMineActivity_.intent(getContext()).start();
	}
}
