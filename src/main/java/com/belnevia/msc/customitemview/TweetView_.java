package com.belnevia.msc.customitemview;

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

/**
 * Subclass that builds this view: it inflates the layout, looks up child views, attaches click
 * handlers and moves the parse and set-text steps onto the right threads.
 */
public final class TweetView_ extends TweetView
        implements HasViews, OnViewChangedListener {

    /**
     * Bound to the main looper, so uiThread touches views on the UI thread whichever thread calls
     * it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TweetView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflates right away, because no layout inflater will call onFinishInflate for a view built
     * in code.
     */
    public static TweetView build(Context context) {
        TweetView_ instance = new TweetView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard makes inflation and view lookup happen once, even if onFinishInflate is called
        // again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), 2130903343, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is swapped in while dependencies are set up, so
        // registerOnViewChangedListener attaches to it. The previous notifier is restored
        // afterwards.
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
        tweetLevelTitle = (TextView) hasViews.findViewById(2131559374);
        goodAnimView = (LikeAnimView) hasViews.findViewById(2131559113);
        tweetOperationContainer = (ViewGroup) hasViews.findViewById(2131559384);
        tweetCntainer = (ViewGroup) hasViews.findViewById(2131559370);
        tweetIcon = (ImageView) hasViews.findViewById(2131559371);
        tweetContentTitle = (TextView) hasViews.findViewById(2131559379);
        tweetNew = (TextView) hasViews.findViewById(2131559378);
        weetSubTitle = (TextView) hasViews.findViewById(2131559375);
        iv_decoration = (ImageView) hasViews.findViewById(2131558901);
        tweetPicutreImage = (PictureView) hasViews.findViewById(2131559383);
        webView = (TweetWebViewItemView) hasViews.findViewById(2131559382);
        tweetTitle = (TextView) hasViews.findViewById(2131559373);
        tweetReply = (Button) hasViews.findViewById(2131559118);
        tweetGood = (Button) hasViews.findViewById(2131559117);
        tweetUp = (TextView) hasViews.findViewById(2131559377);
        tweetSubmitTime = (TextView) hasViews.findViewById(2131559376);
        tweetContent = (HtmlTextView) hasViews.findViewById(2131559381);
        // Handlers are attached only for views found in the layout.
        if (tweetIcon != null) {
            tweetIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TweetView_.this.tweetIcon();
                }
            });
        }
        View goodContainerView = hasViews.findViewById(2131559385);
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
        View replyContainerView = hasViews.findViewById(2131559386);
        if (replyContainerView != null) {
            replyContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TweetView_.this.tweetReplyContainer();
                }
            });
        }
        // Runs last, because it needs tweetPicutreImage to have been looked up.
        initViews();
    }

    @Override
    public void uiThread(final CharSequence htmlText) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                TweetView_.super.uiThread(htmlText);
            }
        });
    }

    @Override
    public void background(final String html) {
        // Any throwable is passed to the default uncaught handler instead of being lost on the
        // executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TweetView_.super.background(html);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
