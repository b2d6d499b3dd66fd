/*
 * Subclass created through getInstance_, which returns a new instance holding the given Context on
 * every call; init_ does nothing.
 */
package com.belnevia.msc.qa.services;

import android.content.Context;

public final class QaMainListDataService_ extends QaMainListDataService {
	private Context context_;

	private QaMainListDataService_(Context context) {
		context_ = context;
		init_();
	}

	public static QaMainListDataService_ getInstance_(Context context) {
		return new QaMainListDataService_(context);
	}

	private void init_() {
	}

}
