/*
 * Extends PostTwitterActivity with the wiring its fields and methods depend on. onCreate fills
 * resources, singletons and intent extras before the parent's onCreate runs. Setting the layout
 * then reaches onViewChanged, which binds the views, attaches click, touch and text listeners and
 * calls afterViews last. UI methods are re-posted to a main-looper handler, and uploadImages and
 * compressBitmaps are handed to BackgroundExecutor, so the parent's code runs on the right thread
 * whichever thread calls them. onActivityResult routes request codes 111 to 114 to the parent's
 * handlers, and IntentBuilder_ writes extras under the keys injectExtras_ reads back.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.openapi.type.TBiz;
import com.belnevia.msc.service.ImageUploadService_;
import com.belnevia.msc.views.AttachmentsView;
import com.belnevia.widget.emoji.EmojiLayout;

import java.io.File;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostTwitterActivity_
    extends PostTwitterActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered in init_ and tells them when a content view is set; every
     * setContentView override below fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one while init_ and the parent's
        // onCreate run, so registrations made meanwhile attach to it; the previous notifier is
        // restored right after so later components don't register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected fields and extras are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Although the notifier swap is already undone, this still reaches onViewChanged, because
        // the setContentView override notifies onViewChangedNotifier_ directly and init_
        // registered this activity on it.
        setContentView(R.layout.layout_post_twitter_activity);
    }

    /**
     * Fills the injected fields in order: two dimensions converted to whole pixels, the
     * application and service singletons, then the intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        post_image_item_margin = resources_.getDimensionPixelSize(R.dimen.post_image_item_margin);
        post_layout_screen_margin = resources_.getDimensionPixelSize(R.dimen.post_layout_screen_margin);
        application = MscApplication_.getInstance();
        imageUploadService = ImageUploadService_.getInstance_(this);
        displayOption = DisplayOption_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Each of the three overloads notifies only after inflation, so the lookups in onViewChanged
     * see the new view hierarchy whichever overload is used.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for launching this screen: chain the extra setters on the returned builder,
     * then call start or startForResult.
     */
    public static PostTwitterActivity_.IntentBuilder_ intent(Context context) {
        return new PostTwitterActivity_.IntentBuilder_(context);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is back handled here, because onBackPressed is not delivered
        // automatically there; the first key-down (repeat count 0) calls it and held-key repeats
        // are ignored. The event still goes on to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A lookup returns null when the layout lacks that id, so each listener is attached only to
     * views that were found; afterViews runs last, once every field has been bound.
     */
    public void onViewChanged(HasViews hasViews) {
        btn_at = ((ImageButton) hasViews.findViewById(R.id.btn_at));
        btn_topic = ((ImageButton) hasViews.findViewById(R.id.btn_topic));
        btn_expression = ((ImageButton) hasViews.findViewById(R.id.btn_expression));
        emoji_view = ((EmojiLayout) hasViews.findViewById(R.id.emoji_view));
        tv_overstep = ((TextView) hasViews.findViewById(R.id.tv_overstep));
        edit_input = ((EditText) hasViews.findViewById(R.id.edit_input));
        layout_overstep = ((RelativeLayout) hasViews.findViewById(R.id.layout_overstep));
        atts_view = ((AttachmentsView) hasViews.findViewById(R.id.atts_view));
        btn_overstep = ((ImageButton) hasViews.findViewById(R.id.btn_overstep));
        // Each button forwards its click to the parent method with the same name as its field.
        if (btn_expression!= null) {
            btn_expression.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostTwitterActivity_.this.btn_expression();
                }

            }
            );
        }
        if (btn_overstep!= null) {
            btn_overstep.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostTwitterActivity_.this.btn_overstep();
                }

            }
            );
        }
        if (tv_overstep!= null) {
            tv_overstep.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostTwitterActivity_.this.tv_overstep();
                }

            }
            );
        }
        if (btn_topic!= null) {
            btn_topic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostTwitterActivity_.this.btn_topic();
                }

            }
            );
        }
        if (btn_at!= null) {
            btn_at.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PostTwitterActivity_.this.btn_at();
                }

            }
            );
        }
        if (edit_input!= null) {
            // The listener returns editInputTouch's result, so a true return consumes the touch
            // and the EditText never handles it.
            edit_input.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return PostTwitterActivity_.this.editInputTouch(event);
                }

            }
            );
        }
        {
            // The text watcher is attached through a second lookup of the same id as a TextView;
            // only afterTextChanged forwards, calling afterTextChange after every edit, including
            // programmatic setText.
            TextView view = ((TextView) hasViews.findViewById(R.id.edit_input));
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        PostTwitterActivity_.this.afterTextChange();
                    }

                }
                );
            }
        }
        afterViews();
    }

    /**
     * Copies an extra only when its key is present, so absent keys leave the field's current value
     * and a missing extras bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("topic")) {
                topic = extras_.getString("topic");
            }
            if (extras_.containsKey("bizId")) {
                bizId = extras_.getLong("bizId");
            }
            if (extras_.containsKey("operationType")) {
                // The cast assumes an OperationType is stored under this key; any other
                // serializable throws ClassCastException here.
                operationType = ((PostTwitterActivity.OperationType) extras_.getSerializable("operationType"));
            }
            if (extras_.containsKey("textString")) {
                textString = extras_.getString("textString");
            }
            if (extras_.containsKey("tBiz")) {
                tBiz = ((TBiz) extras_.getSerializable("tBiz"));
            }
            if (extras_.containsKey("hintString")) {
                hintString = extras_.getString("hintString");
            }
            if (extras_.containsKey("comeFromView")) {
                comeFromView = extras_.getString("comeFromView");
            }
            if (extras_.containsKey("boardId")) {
                boardId = extras_.getLong("boardId");
            }
            if (extras_.containsKey("firstApplyParttimePrefillString")) {
                firstApplyParttimePrefillString = extras_.getString("firstApplyParttimePrefillString");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the replacement intent; keys missing from the new intent keep the
        // values taken from the previous one.
        injectExtras_();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes 111 to onResult, 112 to onPickFriendResult, 113 to onViewForDeleteResult and 114
        // to onChooseTopicResult; any other code is only passed to super.
        switch (requestCode) {
            case  111 :
                onResult(resultCode, data);
                break;
            case  112 :
                onPickFriendResult(resultCode, data);
                break;
            case  113 :
                onViewForDeleteResult(resultCode, data);
                break;
            case  114 :
                onChooseTopicResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Always posts, so the call returns at once and the toast appears on a later loop pass, even
     * when the caller is already on the UI thread.
     */
    public void showToast(final int stringRes) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PostTwitterActivity_.super.showToast(stringRes);
            }

        }
        );
    }

    /**
     * The list is captured by reference, so changes the caller makes before the runnable runs are
     * what the parent's method sees.
     */
    public void addImagesToScreen(final List<File> toBeAddedFiles) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PostTwitterActivity_.super.addImagesToScreen(toBeAddedFiles);
            }

        }
        );
    }

    /**
     * Runs the parent's posting code with these ids on the UI thread, so a worker thread can hand
     * over its results directly.
     */
    public void postTweetAfterUploadImages(final List<Long> imageIds) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                PostTwitterActivity_.super.postTweetAfterUploadImages(imageIds);
            }

        }
        );
    }

    public void uploadImages() {
        // Runs the parent's upload off the calling thread; any Throwable from it is passed to the
        // default uncaught-exception handler rather than dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PostTwitterActivity_.super.uploadImages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void compressBitmaps(final List<String> paths) {
        // The serial "compress" makes BackgroundExecutor run these tasks one after another instead
        // of in parallel; failures go to the default uncaught-exception handler as in
        // uploadImages.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "compress") {


            @Override
            public void execute() {
                try {
                    PostTwitterActivity_.super.compressBitmaps(paths);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity, storing each value under the same key
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PostTwitterActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostTwitterActivity_.class);
        }

        /**
         * Launches from the support fragment if one is set, else from the platform fragment, else
         * from the builder's context, so the result is delivered to whichever of them started it.
         */
        @Override
        public void startForResult(int requestCode) {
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

        public PostTwitterActivity_.IntentBuilder_ topic(String topic) {
            return super.extra("topic", topic);
        }

        public PostTwitterActivity_.IntentBuilder_ bizId(long bizId) {
            return super.extra("bizId", bizId);
        }

        public PostTwitterActivity_.IntentBuilder_ operationType(PostTwitterActivity.OperationType operationType) {
            return super.extra("operationType", operationType);
        }

        public PostTwitterActivity_.IntentBuilder_ tBiz(TBiz tBiz) {
            return super.extra("tBiz", tBiz);
        }

        public PostTwitterActivity_.IntentBuilder_ hintString(String hintString) {
            return super.extra("hintString", hintString);
        }

        public PostTwitterActivity_.IntentBuilder_ comeFromView(String comeFromView) {
            return super.extra("comeFromView", comeFromView);
        }

        public PostTwitterActivity_.IntentBuilder_ boardId(long boardId) {
            return super.extra("boardId", boardId);
        }

    }

}
