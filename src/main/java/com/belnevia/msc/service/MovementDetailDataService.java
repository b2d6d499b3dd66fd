/*
 * Builds list rows for an activity detail screen: vote rows that share attributes, and comment
 * rows that are always marked checked. Two factories register the view classes, one for detail and
 * vote rows and one for comment rows. Comment lists belong to the caller and are changed in place
 * by insertComment and delete. getSelectedThumbVotes reads back the ids of the vote items the user
 * checked.
 */
package com.belnevia.msc.service;

import android.widget.CompoundButton;

import com.belnevia.msc.customitemview.MovementDetailView_;
import com.belnevia.msc.customitemview.MovementDetailWebView_;
import com.belnevia.msc.customitemview.MovementThumbVoteContentView_;
import com.belnevia.msc.customitemview.MovementThumbVoteItemView_;
import com.belnevia.msc.customitemview.TweetCommentTextView_;
import com.belnevia.msc.customitemview.TweetCommentView_;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.type.TFile;
import com.belnevia.msc.openapi.type.TStatus;
import com.belnevia.msc.openapi.vote.TVote;
import com.belnevia.msc.openapi.vote.TVoteItem;

import java.util.ArrayList;
import java.util.List;

public class MovementDetailDataService {

    private int insertIndex = 1;

    public ModelFactory getModelFactory() {
        ModelFactory modelFactory = new ModelFactory.Builder()
                .addModel(MovementDetailView_.class)
                .addModel(MovementThumbVoteContentView_.class)
                .addModel(MovementThumbVoteItemView_.class)
                .addModel(MovementDetailWebView_.class)
                .build();
        return modelFactory;
    }

    public ModelFactory getCommentModelFactory() {

        ModelFactory commentFactory = new ModelFactory.Builder()
                .addModel(TweetCommentView_.class)
                .addModel(TweetCommentTextView_.class)
                .build();
        return commentFactory;
    }

    /**
     * Returns a new list in page order; disabled comments are skipped, and each kept comment is
     * flagged checked, the same state insertComment gives a new comment.
     */
    public List<SimpleItemEntity> getMovementDetailComment(TCommentPage tCommentPage, List<SimpleItemEntity> lists) {

        List<SimpleItemEntity> list = new ArrayList<SimpleItemEntity>();

        for (TComment tComment : tCommentPage.getItems()) {
            if (tComment.getContent().getStatus() == TStatus.ENABLED) {
                SimpleItemEntity<TComment> itemEntity = new SimpleItemEntity<TComment>();
                itemEntity.setContent(tComment);
                itemEntity.setCheck(true);
                itemEntity.setModelView(TweetCommentView_.class);
                list.add(itemEntity);
            }
        }

        return list;
    }

    public void insertComment(List<SimpleItemEntity> lists, TComment tComment) {

        SimpleItemEntity<TComment> itemEntity = new SimpleItemEntity<TComment>();
        itemEntity.setContent(tComment);
        itemEntity.setModelView(TweetCommentView_.class);
        // Checked in the same way as rows from getMovementDetailComment, so inserted and fetched
        // comments carry the same flag.
        itemEntity.setCheck(true);

        // Changes the caller's list in place, putting the newest comment first.
        lists.add(0, itemEntity);
    }

    public void delete(List<SimpleItemEntity> comment, SimpleItemEntity<TComment> tCommentSimpleItemEntity) {
        // List.remove(Object) matches with equals and removes only the first match; a row that is
        // not in the list leaves the list unchanged.
        comment.remove(tCommentSimpleItemEntity);
    }

    public List<SimpleItemEntity> getThumbVotes(TVote tVote) {

        List<SimpleItemEntity> voteList = new ArrayList<SimpleItemEntity>();

        // The whole vote becomes a single row; its items are expanded separately by
        // getGridThumbVotes.
        ItemEntityCreator.create(tVote)
                .setModelView(MovementThumbVoteContentView_.class)
                .attach(voteList);

        return voteList;
    }

    public List<SimpleItemEntity> getGridThumbVotes(TVote tVoteContent, boolean isVoted, ArrayList<TFile> files, CompoundButton.OnCheckedChangeListener listener) {
        List<SimpleItemEntity> voteContentList = new ArrayList<SimpleItemEntity>();
        List<TVoteItem> items = tVoteContent.getItems();
        for (TVoteItem item : items) {
            // Every item row gets the same files list, listener and isVoted flag; the attribute
            // keys are case-sensitive strings, so "Listener" must be read back with that exact
            // capitalisation.
            ItemEntityCreator.create(item)
                    .addAttr("files", files)
                    .addAttr("Listener", listener)
                    .addAttr("isVoted", isVoted)
                    .setModelView(MovementThumbVoteItemView_.class)
                    .attach(voteContentList);
        }
        return voteContentList;
    }

    public List<Long> getSelectedThumbVotes(List<SimpleItemEntity> votes) {

        List<Long> voteList = new ArrayList<Long>();

        // Every entry is assumed to wrap a TVoteItem; another content type fails with
        // ClassCastException at getContent(). E.g. three item rows with only the second checked
        // give a one-element list holding that item's id.
        for (SimpleItemEntity<TVoteItem> itemSimpleItemEntity : votes) {
            if (itemSimpleItemEntity.isCheck()) {
                voteList.add(itemSimpleItemEntity.getContent().getId());
            }
        }

        return voteList;
    }
}
