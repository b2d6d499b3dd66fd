/*
 * Wraps TweetDetailActivity. Before the base onCreate it fills the detail data service, visitor,
 * page and clipboard fields and reads the tweetId and scrollToComment extras, then it inflates
 * activity_tweet_detail. That inflation triggers onViewChanged, which binds the good button,
 * detail list and empty view, wires the comment, good and more buttons to their handlers, and
 * calls initView. parseHtml is moved onto a background executor and loadHtml back onto the main
 * thread. Results for request code 0 go to onResult.
 */
package com.belnevia.msc.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnevia.msc.R;
import com.belnevia.msc.service.TweetDetailDataService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TweetDetailActivity_
    extends TweetDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted runs on the UI thread, whatever thread calls
     * loadHtml.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only during init_ and the base onCreate, which is
        // when init_ registers this activity on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_tweet_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        postDetailListDataService = TweetDetailDataService_.getInstance_(this);
        vistor = Visitor_.getInstance_(this);
        page = Page_.getInstance_(this);
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        // Extras are read before super.onCreate, so tweetId and scrollToComment are set when the
        // base onCreate and, later, initView run.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TweetDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TweetDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tweetMenuGood = ((Button) hasViews.findViewById(R.id.tweetMenuGood));
        postDetailList = ((PullToRefreshListView) hasViews.findViewById(R.id.postDetailList));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        {
            View view = hasViews.findViewById(R.id.tweetMenuComment);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TweetDetailActivity_.this.tweetMenuComment();
                    }

                });
            }
        }
        {
            // tweetMenuGood is looked up again as a plain View for the click listener. It is the
            // same view as the Button field bound above.
            View view = hasViews.findViewById(R.id.tweetMenuGood);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TweetDetailActivity_.this.tweetMenuGood();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tweetMenuMore);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TweetDetailActivity_.this.tweetMenuMore();
                    }

                });
            }
        }
        // Unlike the sibling activities, this one calls initView rather than afterViews, once all
        // view fields and click handlers are set.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("tweetId")) {
                // A missing key leaves tweetId unchanged, and getLong yields 0 if the key holds
                // another type. The same holds for scrollToComment, which falls back to false.
                tweetId = extras_.getLong("tweetId");
            }
            if (extras_.containsKey("scrollToComment")) {
                scrollToComment = extras_.getBoolean("scrollToComment");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads both extras whenever the intent is replaced, so the fields follow the newest
        // intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 reaches onResult, and only after the base handler has run.
        if (requestCode == 0) {
            onResult(resultCode, data);
        }
    }

    @Override
    void loadHtml(final Spanned spanned) {
        // Posting instead of running at once means the base loadHtml always runs on the main
        // thread. It runs in a later message even when this method is itself called from the main
        // thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // The qualified super call reaches the base loadHtml directly, skipping this
                // override. Calling loadHtml here would post again without end.
                TweetDetailActivity_.super.loadHtml(spanned);
            }

        });
    }

    @Override
    void parseHtml(final String html) {
        // Each call queues a new task, so the base parseHtml runs off the main thread and this
        // method returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    TweetDetailActivity_.super.parseHtml(html);
                } catch (Throwable e) {
                    // A failure is handed to the default uncaught-exception handler instead of
                    // being swallowed by the executor, so a parse error is reported as an uncaught
                    // crash would be.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TweetDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TweetDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then context, so the
            // result returns to the one that asked.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        /**
         * Stores the id under the key that injectExtras_ reads with getLong. Passing a long here
         * keeps that read from falling back to 0.
         */
        public TweetDetailActivity_.IntentBuilder_ tweetId(long tweetId) {
            return super.extra("tweetId", tweetId);
        }

        /**
         * Writes a boolean under the key that injectExtras_ reads with getBoolean.
         */
        public TweetDetailActivity_.IntentBuilder_ scrollToComment(boolean scrollToComment) {
            return super.extra("scrollToComment", scrollToComment);
        }

    }

}
