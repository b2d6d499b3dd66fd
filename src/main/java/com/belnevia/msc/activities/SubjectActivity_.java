/*
 * Runs a subject detail screen, moving work between threads. Before the parent's onCreate, init_
 * fills the page, data service, display option, visitor, URI matcher, and clipboard fields and
 * reads the id and scrollToComment extras. Setting the layout fires the notifier, whose
 * onViewChanged binds the list, comment bar, and empty view, hooks the comment container click,
 * and calls afterViews. loadHtml and processCode are posted to the main thread. parseHtml and
 * delayNetGetCommentList run on BackgroundExecutor, the latter after 200 ms. Results for request
 * code 0 are passed to onResult.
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

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.type.TContent;
import com.belnevia.msc.service.SubjectDataService_;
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

public final class SubjectActivity_
    extends SubjectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by each setContentView overload. It delivers onViewChanged once init_ has registered
     * this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so the listener registered in init_ goes to this
        // instance's notifier, then swapped back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_subject);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        page = Page_.getInstance_(this);
        subjectDataService = SubjectDataService_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        visitor = Visitor_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
        // The clipboard is obtained as a system service here, before the parent's onCreate,
        // together with the other fields.
        clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
        // Runs last in init_, so id and scrollToComment are set before the parent's onCreate and
        // afterViews.
        injectExtras_();
    }

    /**
     * A later content change re-binds all views and calls afterViews again.
     */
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

    public static SubjectActivity_.IntentBuilder_ intent(Context context) {
        return new SubjectActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is not routed to onBackPressed by the platform, so a
        // first press is forwarded here. The key is still passed to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshListView = ((PullToRefreshListView) hasViews.findViewById(R.id.lvMessage));
        // This view is cast only to View, so any view type under this id is accepted.
        commentLayout = ((View) hasViews.findViewById(R.id.layoutComment));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.emptyView));
        {
            // Only the click target is looked up here. If commentContainer is missing from the
            // layout, no listener is set and commentContainer() never runs from a click.
            View view = hasViews.findViewById(R.id.commentContainer);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SubjectActivity_.this.commentContainer();
                    }

                });
            }
        }
        // Runs after the three fields are bound and the click listener is attached.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // getLong returns a primitive and is reached only when the key exists, so an absent id
            // leaves the field unchanged rather than resetting it.
            if (extras_.containsKey("id")) {
                id = extras_.getLong("id");
            }
            if (extras_.containsKey("scrollToComment")) {
                scrollToComment = extras_.getBoolean("scrollToComment");
            }
        }
    }

    /**
     * Replacing the Intent re-reads both extras, so id and scrollToComment follow the newest
     * Intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, for example a screen started with startForResult(0). Any
        // other code reaches just the super call.
        if (requestCode == 0) {
            onResult(resultCode, data);
        }
    }

    @Override
    void loadHtml(final Spanned input) {
        // Posting always defers the work, even when called on the UI thread, so the parent's
        // loadHtml runs after the current message finishes. The parameter is final because the
        // Runnable captures it.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                // Calls the parent's version directly; calling loadHtml here would post again
                // without end.
                SubjectActivity_.super.loadHtml(input);
            }

        });
    }

    @Override
    public void processCode(final int which, final SimpleItemEntity<TContent> model) {
        // Hands the parent's processCode to the main thread with the same which and model values,
        // after the caller returns.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SubjectActivity_.super.processCode(which, model);
            }

        });
    }

    @Override
    void delayNetGetCommentList() {
        // The Task's second argument is the delay in milliseconds, so the parent's method starts
        // about 200 ms later on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 200, "") {

            @Override
            public void execute() {
                try {
                    // Must target super, because calling the overridden method would schedule
                    // another task instead of doing the work.
                    SubjectActivity_.super.delayNetGetCommentList();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught exception handler with the
                    // worker thread. It is not thrown back to the caller, which has already
                    // returned.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void parseHtml(final String body) {
        // A zero delay queues parseHtml at once on a background thread. Its result must reach the
        // UI through a main-thread path such as the posted loadHtml.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SubjectActivity_.super.parseHtml(body);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubjectActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SubjectActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Starts from the support fragment if set, then the framework fragment, and otherwise
            // from the base builder's context.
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
         * Stored under "id" as a long; injectExtras_ reads it back with getLong under the same
         * key.
         */
        public SubjectActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        /**
         * Stored under "scrollToComment", matching the key that injectExtras_ reads with
         * getBoolean.
         */
        public SubjectActivity_.IntentBuilder_ scrollToComment(boolean scrollToComment) {
            return super.extra("scrollToComment", scrollToComment);
        }

    }

}
