/*
 * Turns question and user models into adapter rows for the main Q&A list, and registers the four
 * row view types in the model factory the list adapter uses. Question rows and fame rows are
 * produced as lists, and a single user can be wrapped as the top header row.
 */
package com.belnevia.msc.qa.services;

import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.question.TQUser;
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.qa.views.QaFameTopView_;
import com.belnevia.msc.qa.views.QaMainFameItem_;
import com.belnevia.msc.qa.views.QaMainItemView_;
import com.belnevia.msc.qa.views.QaQuestionDetailAnswerItemView_;

import java.util.ArrayList;
import java.util.List;

public class QaMainListDataService {

	public ModelFactory getModelFactory() {
		ModelFactory modelFactory = new ModelFactory.Builder().addModel(QaMainItemView_.class).addModel(QaMainFameItem_.class)
				.addModel(QaQuestionDetailAnswerItemView_.class).addModel(QaFameTopView_.class).build();
		return modelFactory;
	}

	public List<SimpleItemEntity> getMainQuestions(List<TQuestion> items, String stringItem) {
		List<SimpleItemEntity> mSimpleItemEntities = new ArrayList<>();
		for (TQuestion question : items) {
			// Every question row gets the attribute "Msc" set to the given string;
			// QuestionListFragment passes "".
			ItemEntityCreator.create(question).setModelView(QaMainItemView_.class).addAttr("Msc", stringItem).attach(mSimpleItemEntities);
		}
		return mSimpleItemEntities;
	}

	public List<SimpleItemEntity> getMainFames(List<TQUser> items) {
		List<SimpleItemEntity> mSimpleItemEntities = new ArrayList<>();
		for (TQUser quser : items) {
			// Users whose nested user is null are dropped, so the result can be shorter than the
			// input.
			if (null != quser.getUser()) {
				ItemEntityCreator.create(quser).setModelView(QaMainFameItem_.class).attach(mSimpleItemEntities);
			}
		}
		return mSimpleItemEntities;
	}

	public SimpleItemEntity getFameHeader(TQUser user) {
		// Unlike the list methods, this returns the row without attaching it to any list.
		SimpleItemEntity mTopFame = ItemEntityCreator.create(user).setModelView(QaFameTopView_.class);
		return mTopFame;
	}

}
