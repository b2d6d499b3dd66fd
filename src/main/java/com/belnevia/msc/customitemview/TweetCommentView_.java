/*
 * Subclass of TweetCommentView that inflates item_tweet_comment_child, binds its views by id,
 * attaches the click and long-click listeners, and runs background and uiThread on the right
 * threads. init_ fetches the UserUtil, Visitor, DisplayOption and LauncherHandler beans while this
 * instance's notifier is registered. build then calls onFinishInflate, which inflates once and
 * calls onViewChanged. onViewChanged ends with initViews, so the picture listener is set only
 * after every field is filled. Parsing runs on BackgroundExecutor, and its result comes back
 * through a main-looper Handler.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.msc.views.PictureView;
import com.belnevia.widget.views.LikeAnimView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TweetCommentView_
    extends TweetCommentView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread calls
     * uiThread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public TweetCommentView_(Context context) {
        super(context);
        init_();
    }

    public static TweetCommentView build(Context context) {
        TweetCommentView_ instance = new TweetCommentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated, and listeners from being added, a second
        // time when onFinishInflate is reached again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_tweet_comment_child, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous static notifier is restored at the end, so the registration stays tied to
        // this instance only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userUtil = UserUtil_.getInstance_(getContext());
        vistor = Visitor_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        commentContent = ((HtmlTextView) hasViews.findViewById(R.id.commentContent));
        comment_floor = ((TextView) hasViews.findViewById(R.id.comment_floor));
        tweetGood = ((Button) hasViews.findViewById(R.id.tweetGood));
        commentPicutreImage = ((PictureView) hasViews.findViewById(R.id.commentPicutreImage));
        commentTitleLevel = ((TextView) hasViews.findViewById(R.id.commentTitleLevel));
        goodAnimView = ((LikeAnimView) hasViews.findViewById(R.id.goodAnimView));
        commentTitle = ((TextView) hasViews.findViewById(R.id.commentTitle));
        commentSubTitle = ((TextView) hasViews.findViewById(R.id.commentSubTitle));
        tweetReply = ((Button) hasViews.findViewById(R.id.tweetReply));
        commentSubmitTime = ((TextView) hasViews.findViewById(R.id.commentSubmitTime));
        iv_decoration = ((ImageView) hasViews.findViewById(R.id.iv_decoration));
        commentIcon = ((ImageView) hasViews.findViewById(R.id.commentIcon));
        // Each listener is attached only when its view exists in the inflated layout; each
        // forwards to the parent's handler of the same name.
        if (commentIcon != null) {
            commentIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TweetCommentView_.this.commentIcon();
                }

            }
            );
        }
        if (tweetGood != null) {
            tweetGood.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TweetCommentView_.this.tweetGood();
                }

            }
            );
        }
        if (tweetReply!= null) {
            tweetReply.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TweetCommentView_.this.tweetReply();
                }

            }
            );
        }
        View view_ = hasViews.findViewById(R.id.comment_cntainer);
        if (view_ != null) {
            view_.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    TweetCommentView_.this.commentCntainer();
                    // Returning true consumes the long press, so a regular click does not follow
                    // it.
                    return true;
                }

            });
        }
        // initViews must run after the fields above are set, because it calls a method on
        // commentPicutreImage.
        initViews();
    }

    @Override
    public void uiThread(final SimpleItemEntity<TComment> item, final CharSequence result) {
        // The super call is always posted to the main thread, even when uiThread is already called
        // from it, so it runs on a later loop pass.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                TweetCommentView_.super.uiThread(item, result);
            }

        });
    }

    @Override
    public void background(final SimpleItemEntity<TComment> item, final String html) {
        // Each call queues a separate task with no delay; the parsing itself runs in the parent's
        // background method on the executor's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Any Throwable from parsing is passed to the default uncaught exception
                    // handler and does not stay silent on the worker thread.
                    TweetCommentView_.super.background(item, html);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
