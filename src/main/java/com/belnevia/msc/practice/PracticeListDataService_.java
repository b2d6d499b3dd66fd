/*
 * Keeps the Context it is given and returns a new instance on every getInstance_ call; init_ does
 * nothing.
 */
package com.belnevia.msc.practice;

import android.content.Context;

public final class PracticeListDataService_ extends PracticeListDataService {

	private Context context_;

	private PracticeListDataService_(Context context) {
		this.context_ = context;
		init_();
	}

	public static PracticeListDataService_ getInstance_(Context context) {
		return new PracticeListDataService_(context);
	}

	private void init_() {
	}

}
