/*
 * Support-library fragment base that fills its @Inject fields from the shared Guice injector
 * during onCreate, so appTrackService can only be used from onCreate onward.
 */
package com.belnevia.msc.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.inject.Inject;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.util.AppTrackService;

public class BaseFragment extends Fragment {
	@Inject
	AppTrackService appTrackService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MscGuice.getInjector().injectMembers(this);
	}
}
