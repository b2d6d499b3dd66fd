/*
 * Subclass created through getInstance_, which returns a new instance holding the given Context on
 * every call; its init_ step does nothing.
 */
package com.belnevia.msc.qa.services;

import android.content.Context;

public final class QaQuestionDetailDataService_ extends QaQuestionDetailDataService {
	private Context context_;

	private QaQuestionDetailDataService_(Context context) {
		context_ = context;
		init_();
	}

	public static QaQuestionDetailDataService_ getInstance_(Context context) {
		return new QaQuestionDetailDataService_(context);
	}

	private void init_() {
	}

}
