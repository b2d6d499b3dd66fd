/*
 * Builds the adapter rows for a question detail screen: a question header row and a count row,
 * followed by answer rows from getAnswers. getQuestionAndReplyNum stores in insertIndex the list
 * size after those two rows, which is where answers start.
 */
package com.belnevia.msc.qa.services;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TweetCommentTextView_;
import com.belnevia.msc.entity.NumEntity;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.question.TQuestion;
import com.belnevia.msc.qa.views.QaQuestionDetailAnswerItemView_;
import com.belnevia.msc.qa.views.QaQuestionDetailHeaderView_;

import java.util.ArrayList;
import java.util.List;

public class QaQuestionDetailDataService {

	public ModelFactory getModelFactory() {
		ModelFactory modelFactory = new ModelFactory.Builder().addModel(QaQuestionDetailHeaderView_.class).addModel(QaQuestionDetailAnswerItemView_.class)
				.addModel(TweetCommentTextView_.class).build();
		return modelFactory;
	}

	public List<SimpleItemEntity> getAnswers(List<TAnswer> items) {
		List<SimpleItemEntity> mSimpleItemEntities = new ArrayList<>();
		for (TAnswer answer : items) {
			ItemEntityCreator.create(answer).setModelView(QaQuestionDetailAnswerItemView_.class).attach(mSimpleItemEntities);
		}
		return mSimpleItemEntities;
	}

	int insertIndex = 2;

	public List<SimpleItemEntity> getQuestionAndReplyNum(TQuestion question) {
		List<SimpleItemEntity> mSimpleItemEntities = new ArrayList<>();
		ItemEntityCreator.create(question).setModelView(QaQuestionDetailHeaderView_.class).attach(mSimpleItemEntities);
		// The count shown is the question's join count, and the question's content and stat must
		// be non-null.
		SimpleItemEntity<NumEntity> reply = getCommentsNum(question.getContent().getStat().getJoinCount());
		reply.attach(mSimpleItemEntities);
		insertIndex = mSimpleItemEntities.size();
		return mSimpleItemEntities;
	}

	public SimpleItemEntity getCommentsNum(int num) {
		SimpleItemEntity<NumEntity> mSimpleItemEntity = new SimpleItemEntity<NumEntity>();
		NumEntity mNumEntity = new NumEntity();
		mNumEntity.num = num;
		mNumEntity.resText = R.string.comment_count;
		// This flag is set only here; the answer-detail count row uses the same string resource
		// but leaves it unset.
		mNumEntity.blAnswer = true;
		mSimpleItemEntity.setContent(mNumEntity);
		mSimpleItemEntity.setModelView(TweetCommentTextView_.class);
		return mSimpleItemEntity;
	}

}
