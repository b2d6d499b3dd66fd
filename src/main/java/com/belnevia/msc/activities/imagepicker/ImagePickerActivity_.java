/*
 * Extends ImagePickerActivity to read its launch extras, bind its grid and run two of its methods
 * on other threads. init_ reads "isReply", "files" and "albumName" before the parent's onCreate
 * runs, and inflating the layout then binds the grid view. loadCursorBackground runs the parent's
 * cursor loading on a background executor. onPostExecute moves the parent's completion step onto
 * the main thread. The nested builder writes the three extras under the keys that injectExtras_
 * reads.
 */
package com.belnevia.msc.activities.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belnevia.msc.R;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePickerActivity_
    extends ImagePickerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so work posted through it runs on the UI thread whichever thread
     * posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and the parent's onCreate run, this instance's notifier is current.
        // Afterwards the earlier notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating fires onViewChanged. This class binds only the grid there and calls no
        // afterViews.
        setContentView(R.layout.activity_image_picker_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static ImagePickerActivity_.IntentBuilder_ intent(Context context) {
        return new ImagePickerActivity_.IntentBuilder_(context);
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
        // If the layout lacks this id, gridView stays null. A view of another type throws
        // ClassCastException.
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
    }

    private void injectExtras_() {
        // Each of the three keys is checked on its own, so an intent carrying only albumName
        // leaves isReply and files as they were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("isReply")) {
                isReply = extras_.getBoolean("isReply");
            }
            if (extras_.containsKey("files")) {
                files = ((Map<String, File>) extras_.getSerializable("files"));
            }
            if (extras_.containsKey("albumName")) {
                albumName = extras_.getString("albumName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are injected again from the new intent. Keys it omits keep the values set
        // earlier.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void onPostExecute() {
        // Returns at once. The parent's onPostExecute runs later on the main thread, so it can
        // safely touch views even when called from the background task.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                ImagePickerActivity_.super.onPostExecute();
            }

        });
    }

    @Override
    void loadCursorBackground() {
        // The parent's cursor loading is queued on the executor with no delay, so the caller does
        // not block.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load cursor", 0, "") {

            @Override
            public void execute() {
                // Any Throwable from the background work is handed to the process-wide default
                // uncaught exception handler. Without this catch it would be lost on the executor
                // thread.
                try {
                    ImagePickerActivity_.super.loadCursorBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImagePickerActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImagePickerActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // The result goes to the support fragment first, then the platform fragment, and
                // only then to the builder's context.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        public ImagePickerActivity_.IntentBuilder_ isReply(boolean isReply) {
            return super.extra("isReply", isReply);
        }

        public ImagePickerActivity_.IntentBuilder_ files(Map<String, File> files) {
            return super.extra("files", (Serializable) files);
        }

        public ImagePickerActivity_.IntentBuilder_ albumName(String albumName) {
            // Stored as a String under "albumName", the key injectExtras_ reads with getString.
            return super.extra("albumName", albumName);
        }

    }

}
