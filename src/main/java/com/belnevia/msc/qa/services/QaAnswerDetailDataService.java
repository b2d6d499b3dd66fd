/*
 * Builds the adapter rows for an answer detail screen: the answer row, a comment-count row, then
 * comment rows. getAnswerAndCommentNum creates the first two rows and records in insertIndex where
 * comments begin. insertComment relies on that index, so it must run on the same instance, after
 * that call, against the list that call returned. It bumps the count row, inserts the new comment
 * at the top of the comments and updates the answer's stat.
 */
package com.belnevia.msc.qa.services;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TweetCommentTextView_;
import com.belnevia.msc.customitemview.TweetCommentView_;
import com.belnevia.msc.entity.NumEntity;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.question.TAnswer;
import com.belnevia.msc.openapi.type.TContentStat;
import com.belnevia.msc.qa.views.QaAnswerDetailFameHeaderView_;
import com.belnevia.msc.qa.views.QaAnswerDetailHeaderView_;

import java.util.ArrayList;
import java.util.List;

public class QaAnswerDetailDataService {

	public ModelFactory getModelFactory() {
		ModelFactory modelFactory = new ModelFactory.Builder().addModel(QaAnswerDetailFameHeaderView_.class).addModel(QaAnswerDetailHeaderView_.class)
				.addModel(TweetCommentTextView_.class).addModel(TweetCommentView_.class).build();
		return modelFactory;
	}

	/**
	 * This is the position of the first comment row, and insertIndex - 1 is the count row. It is
	 * reset to the list size by getAnswerAndCommentNum.
	 */
	private int insertIndex = 2;

	public List<SimpleItemEntity> getComments(List<TComment> comments) {
		List<SimpleItemEntity> mSimpleItemEntities = new ArrayList<>();
		for (TComment comment : comments) {
			// Every comment row carries the "is_qa" attribute set to true for its view.
			ItemEntityCreator.create(comment).setModelView(TweetCommentView_.class).addAttr("is_qa", true).attach(mSimpleItemEntities);
		}
		return mSimpleItemEntities;
	}

	public List<SimpleItemEntity> getAnswerAndCommentNum(SimpleItemEntity<TAnswer> answerEntity, TAnswer answer) {

		List<SimpleItemEntity> mSimpleItemEntities = new ArrayList<>();
		answerEntity.attach(mSimpleItemEntities);

		// The answer's content and stat must be non-null here, or a NullPointerException follows.
		SimpleItemEntity<NumEntity> commentEntity = getCommentsNum(answer.getContent().getStat().getCommentCount());
		commentEntity.attach(mSimpleItemEntities);

		insertIndex = mSimpleItemEntities.size();
		return mSimpleItemEntities;
	}

	public SimpleItemEntity getCommentsNum(int num) {
		SimpleItemEntity<NumEntity> mSimpleItemEntity = new SimpleItemEntity<NumEntity>();
		NumEntity mNumEntity = new NumEntity();
		mNumEntity.num = num;
		mNumEntity.resText = R.string.comment_count;

		mSimpleItemEntity.setContent(mNumEntity);
		mSimpleItemEntity.setModelView(TweetCommentTextView_.class);
		return mSimpleItemEntity;
	}

	public void insertComment(List<SimpleItemEntity> mSimpleItemEntities, TComment comment, TAnswer answer) {
		// 评论数量+1
		SimpleItemEntity<NumEntity> commentNumSimpleItemEntity = mSimpleItemEntities.get(insertIndex - 1);
		NumEntity mNumEntity = commentNumSimpleItemEntity.getContent();
		mNumEntity.num += 1;
		// 初始化评论
		SimpleItemEntity<TComment> mComment = new SimpleItemEntity<>();
		mComment.setContent(comment);
		mComment.setModelView(TweetCommentView_.class);
		// Inserting at insertIndex puts the new comment first. For example, with insertIndex 2 it
		// lands at index 2, and older comments shift down by one.
		mSimpleItemEntities.add(insertIndex, mComment);
		// 评论数量+1
		TContentStat contentStat = answer.getContent().getStat();
		// This keeps the answer model's count in step with the row; it is skipped when the stat is
		// null.
		if (contentStat != null) contentStat.setCommentCount(contentStat.getCommentCount() + 1);
	}

}
