/*
 * Completes TweetView. init_ assigns the collaborators, and onFinishInflate inflates the row
 * layout once and fires onViewChanged. onViewChanged looks up the child views, attaches click
 * listeners that call the TweetView handlers, and then calls initViews. background is moved onto
 * the BackgroundExecutor and uiThread is posted to the main looper, so parsing leaves the main
 * thread and its result is applied there. build creates an instance and inflates it at once, so
 * its views exist before bindView.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.views.HtmlTextView;
import com.belnevia.msc.views.PictureView;
import com.belnevia.widget.views.LikeAnimView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TweetView_ extends TweetView
        implements HasViews, OnViewChangedListener {

    /**
     * Bound to the main looper, whatever thread builds the view.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    /**
     * Keeps a later onFinishInflate call, after build has already called it, from inflating the
     * layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TweetView_(Context context) {
        super(context);
        // Runs after the superclass constructor, so Guice injection has already happened.
        init_();
    }

    public static TweetView build(Context context) {
        TweetView_ instance = new TweetView_(context);
        // A view made only with the constructor has no children until onFinishInflate runs.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_tweet_view, this);
            // Calls onViewChanged on the listener registered during init_.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the registration below attaches to it; the previous one
        // is restored afterwards so an enclosing init is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        defaultPrefs = new DefaultPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        vistor = Visitor_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tweetLevelTitle = (TextView) hasViews.findViewById(R.id.tweetLevelTitle);
        goodAnimView = (LikeAnimView) hasViews.findViewById(R.id.goodAnimView);
        tweetOperationContainer = (ViewGroup) hasViews.findViewById(R.id.tweetOperationContainer);
        tweetCntainer = (ViewGroup) hasViews.findViewById(R.id.tweetCntainer);
        tweetIcon = (ImageView) hasViews.findViewById(R.id.tweetIcon);
        tweetContentTitle = (TextView) hasViews.findViewById(R.id.tweetContentTitle);
        tweetNew = (TextView) hasViews.findViewById(R.id.tweetNew);
        weetSubTitle = (TextView) hasViews.findViewById(R.id.weetSubTitle);
        iv_decoration = (ImageView) hasViews.findViewById(R.id.iv_decoration);
        tweetPicutreImage = (PictureView) hasViews.findViewById(R.id.tweetPicutreImage);
        webView = (TweetWebViewItemView) hasViews.findViewById(R.id.webView_7f0d03d6);
        tweetTitle = (TextView) hasViews.findViewById(R.id.tweetTitle);
        tweetReply = (Button) hasViews.findViewById(R.id.tweetReply);
        tweetGood = (Button) hasViews.findViewById(R.id.tweetGood);
        tweetUp = (TextView) hasViews.findViewById(R.id.tweetUp);
        tweetSubmitTime = (TextView) hasViews.findViewById(R.id.tweetSubmitTime);
        tweetContent = (HtmlTextView) hasViews.findViewById(R.id.tweetContent);
        // A listener is attached only when its view exists in the inflated layout.
        if (tweetIcon != null) {
            tweetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TweetView_.this.tweetIcon();
                }
            });
        }
        View goodContainerView = hasViews.findViewById(R.id.goodContainerView);
        if (goodContainerView != null) {
            goodContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TweetView_.this.tweetGoodContainer();
                }
            });
        }
        if (tweetCntainer != null) {
            tweetCntainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TweetView_.this.tweetCntainer();
                }
            });
        }
        View replyContainerView = hasViews.findViewById(R.id.replyContainerView);
        if (replyContainerView != null) {
            replyContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TweetView_.this.tweetReplyContainer();
                }
            });
        }
        // Called last, once tweetPicutreImage has been assigned.
        initViews();
    }

    @Override
    public void uiThread(final SimpleItemEntity<TContent> item, final CharSequence htmlText) {
        // Posts even when already on the main thread, so the text is set in a later message.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                TweetView_.super.uiThread(item, htmlText);
            }
        });
    }

    @Override
    public void background(final SimpleItemEntity<TContent> item, final String html) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Runs the parse off the main thread; it then calls the overridden uiThread,
                    // which posts back.
                    TweetView_.super.background(item, html);
                } catch (Throwable e) {
                    // Any failure in parsing is forwarded to the default uncaught exception
                    // handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
