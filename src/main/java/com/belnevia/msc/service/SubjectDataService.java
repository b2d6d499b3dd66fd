/*
 * Builds the rows of a subject screen: a view factory for the row views it uses, enabled comments
 * from a comment page, a total-comments counter row, a blank spacer and a URL row for a web view.
 * Each method creates fresh entities and keeps no state, so callers put the rows together and
 * choose their order.
 */
package com.belnevia.msc.service;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TweetCommentTextView_;
import com.belnevia.msc.customitemview.TweetCommentView_;
import com.belnevia.msc.customitemview.WebViewItemView_;
import com.belnevia.msc.customitemview.common.BlankItemView_;
import com.belnevia.msc.entity.NumEntity;
import com.belnevia.msc.listhelper.ItemEntityCreator;
import com.belnevia.msc.listhelper.ModelFactory;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.openapi.comment.TCommentPage;
import com.belnevia.msc.openapi.type.TStatus;

import java.util.ArrayList;
import java.util.List;

public class SubjectDataService {
    public ModelFactory getModelFactory() {
        ModelFactory factory = new ModelFactory.Builder()
                .addModel(BlankItemView_.class)
                .addModel(TweetCommentView_.class)
                .addModel(TweetCommentTextView_.class).build();

        return factory;
    }

    public List<SimpleItemEntity> getComments(TCommentPage commentPage) {
        List<SimpleItemEntity> entities = new ArrayList<SimpleItemEntity>();
        for(TComment item : commentPage.getItems()) {
            // Comments whose status is anything other than ENABLED are skipped, so the result can
            // be shorter than the page, or empty.
            if(item.getContent().getStatus() == TStatus.ENABLED) {
                SimpleItemEntity<TComment> entity = new SimpleItemEntity<>();
                entity.setContent(item);
                entity.setModelView(TweetCommentView_.class);
                entities.add(entity);
            }
        }
        return entities;
    }

    public SimpleItemEntity getCommentsNum(int num) {
        SimpleItemEntity<NumEntity> entity = new SimpleItemEntity<>();
        NumEntity numEntity = new NumEntity();
        // The counter row carries both the count and the string resource that labels it, and the
        // counter view renders the two together.
        numEntity.num = num;
        numEntity.resText = R.string.total_comments;
        entity.setContent(numEntity);
        entity.setModelView(TweetCommentTextView_.class);
        return entity;
    }

    public SimpleItemEntity getBlankEntity() {
        // The spacer's content is the float 0; the user center spacers pass 14 or 10 here instead.
        return ItemEntityCreator.create((float)0).setModelView(BlankItemView_.class);
    }

    public SimpleItemEntity<String> getSubjectEntity(String URL) {
        return ItemEntityCreator.create(URL).setModelView(WebViewItemView_.class);
    }
}
