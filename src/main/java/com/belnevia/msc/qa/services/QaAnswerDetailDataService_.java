/*
 * Subclass created through getInstance_, which returns a new instance holding the given Context on
 * every call; init_ does nothing.
 */
package com.belnevia.msc.qa.services;

import android.content.Context;

public final class QaAnswerDetailDataService_ extends QaAnswerDetailDataService {
	private Context context_;

	private QaAnswerDetailDataService_(Context context) {
		context_ = context;
		init_();
	}

	public static QaAnswerDetailDataService_ getInstance_(Context context) {
		return new QaAnswerDetailDataService_(context);
	}

	private void init_() {
	}

}
