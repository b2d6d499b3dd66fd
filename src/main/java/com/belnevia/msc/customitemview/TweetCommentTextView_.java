/*
 * Subclass of TweetCommentTextView that inflates item_tweet_comment_num once and binds its four
 * view fields by id. init_ registers this instance on its own OnViewChangedNotifier. build then
 * calls onFinishInflate, which inflates the layout and fires onViewChanged to fill the fields. No
 * click handlers or beans are set up here, so bindView only needs the fields to be filled first.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TweetCommentTextView_
    extends TweetCommentTextView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a later call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TweetCommentTextView_(Context context) {
        super(context);
        init_();
    }

    public static TweetCommentTextView build(Context context) {
        TweetCommentTextView_ instance = new TweetCommentTextView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_tweet_comment_num, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier for registration and restores the previous one
        // afterwards, keeping the listener tied to this view alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Some ids differ in spelling from the field names, e.g. emptyImageView reads
        // empty_imageview; an id absent from the layout leaves its field null.
        emptyContainer = ((ViewGroup) hasViews.findViewById(R.id.empty_container));
        tweetCommentNum = ((TextView) hasViews.findViewById(R.id.tweetCommentNum));
        emptyImageView = ((ImageView) hasViews.findViewById(R.id.empty_imageview));
        emptyTextView = ((TextView) hasViews.findViewById(R.id.empty_textview));
    }

}
