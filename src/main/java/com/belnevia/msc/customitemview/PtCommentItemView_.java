/*
 * Concrete subclass used to create PtCommentItemView rows: it fetches its helper singletons,
 * inflates the row layout once, finds the child views, attaches click handlers and moves the parse
 * and display methods onto the right threads. build constructs the view, which runs init_, then
 * calls onFinishInflate, which inflates the layout and makes the notifier call onViewChanged, so
 * views are assigned before any bindView. background and parseHtml are queued on
 * BackgroundExecutor, while uiThread and loadHtml are posted to a main-looper Handler, so text
 * reaches the views on the main thread.
 */
package com.belnevia.msc.customitemview;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.job.services.JobListDataService_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.comment.TComment;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.widget.views.LikeAnimView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtCommentItemView_
        extends PtCommentItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called again after build.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier that calls onViewChanged once the layout has been inflated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtCommentItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Factory to use instead of the constructor; the explicit onFinishInflate call is what
     * inflates the layout and binds the views.
     */
    public static PtCommentItemView build(Context context) {
        PtCommentItemView_ instance = new PtCommentItemView_(context);

        instance.onFinishInflate();

        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pt_comment_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's so the registration below
        // lands here, then restored so an enclosing build keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Helper singletons are fetched per context here; the parent's @Inject fields are not
        // assigned in this method.
        clipboardManager = ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE));
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        vistor = Visitor_.getInstance_(getContext());
        jobListDataService = JobListDataService_.getInstance_(getContext());
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Looks up each child by id and wires its handler; a missing id leaves the field null and
     * skips its listener.
     */
    public void onViewChanged(HasViews hasViews) {
        commentSubTitle = ((TextView) hasViews.findViewById(R.id.comment_subTitle));
        commentsView = ((LinearLayout) hasViews.findViewById(R.id.comments));
        commentContent = ((HtmlTextView) hasViews.findViewById(R.id.comment_content));
        ivTipOff = (ImageView) hasViews.findViewById(R.id.iv_tip_off);
        jobNameView = ((TextView) hasViews.findViewById(R.id.jobName));
        decorationView = ((ImageView) hasViews.findViewById(R.id.decoration));
        fromView = ((TextView) hasViews.findViewById(R.id.from));
        tweetGood = ((Button) hasViews.findViewById(R.id.tweet_good));
        rating_bar = ((RatingBar) hasViews.findViewById(R.id.rating_bar));
        goodAnimView = ((LikeAnimView) hasViews.findViewById(R.id.like_anim_view));
        commentTitleLevel = ((TextView) hasViews.findViewById(R.id.comment_title_level));
        commentSubmitTime = ((TextView) hasViews.findViewById(R.id.comment_submit_time));
        commentIcon = ((ImageView) hasViews.findViewById(R.id.comment_icon));
        commentTitle = ((TextView) hasViews.findViewById(R.id.comment_title));
        tweetReply = ((Button) hasViews.findViewById(R.id.tweet_reply));
        if (jobNameView != null) {
            jobNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtCommentItemView_.this.jobNameClick();
                }
            });
        }
        if (commentIcon != null) {
            commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtCommentItemView_.this.commentIcon();
                }
            });
        }
        if (tweetReply != null) {
            tweetReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtCommentItemView_.this.tweetReply();
                }
            });
        }
        if (tweetGood != null) {
            tweetGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PtCommentItemView_.this.tweetGood();
                }
            });
        }
        {
            // The long-press target is kept only as a local view; returning true consumes the long
            // click.
            View view = hasViews.findViewById(R.id.comment_cntainer);
            if (view != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    public boolean onLongClick(View view) {
                        PtCommentItemView_.this.commentCntainer();
                        return (true);
                    }
                });
            }
        }
    }

    /**
     * Handler on the main looper, so every posted Runnable runs on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Posts to the main thread so the parent's model comparison and setText happen there.
     */
    public void uiThread(final SimpleItemEntity<TComment> item, final CharSequence text) {
        handler_.post(new Runnable() {
            public void run() {
                PtCommentItemView_.super.uiThread(item, text);
            }
        }
        );
    }

    public void loadHtml(final Spanned content) {
        handler_.post(new Runnable() {
            public void run() {
                PtCommentItemView_.super.loadHtml(content);
            }
        }
        );
    }

    public void background(final SimpleItemEntity<TComment> item, final String html) {
        // Runs the parent's parsing off the main thread; any Throwable is passed to the thread's
        // default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    PtCommentItemView_.super.background(item, html);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Same background dispatch as background, for the copy path; the parent then calls loadHtml,
     * which posts back to the main thread.
     */
    public void parseHtml(final String html) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    PtCommentItemView_.super.parseHtml(html);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
