/*
 * Subclass that binds GalleryActivity's fields and views and moves its work onto the right
 * threads. onCreate reads resources, intent extras and the saved mPosition before super.onCreate.
 * Setting the layout then triggers onViewChanged, which finds the views, wires the click handlers
 * and finally calls afterViews. saveCurrentImage runs on BackgroundExecutor, while saveSuccess and
 * saveFailed are posted to the main looper. IntentBuilder_ writes the extras that injectExtras_
 * reads back.
 */
package com.belnevia.msc.activities.imagebrowser;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.widget.views.gallery.HackyViewPager;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryActivity_
    extends GalleryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier during init_ and super.onCreate routes the listener
        // registration to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras must be in place before super.onCreate, which reads imageUri and may replace
        // imageUris.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so views exist and extras are loaded by the time afterViews
        // runs.
        setContentView(R.layout.activity_gallery);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        text_save = resources_.getString(R.string.text_save);
        load_pic_fail = resources_.getString(R.string.load_pic_fail);
        layoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        app = MscApplication_.getInstance();
        injectExtras_();
        // Any restored mPosition is later overwritten by afterViews, which sets it to index.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so views are bound however the layout is set.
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

    public static GalleryActivity_.IntentBuilder_ intent(Context context) {
        return new GalleryActivity_.IntentBuilder_(context);
    }

    public static GalleryActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GalleryActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is routed to onBackPressed here. Newer levels call it
        // from the framework.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_back = ((TextView) hasViews.findViewById(R.id.tv_back));
        viewPager = ((HackyViewPager) hasViews.findViewById(R.id.pager));
        tv_page_indicator = ((TextView) hasViews.findViewById(R.id.tv_page_indicator));
        tv_action = ((TextView) hasViews.findViewById(R.id.tv_action));
        tool_bar = ((RelativeLayout) hasViews.findViewById(R.id.tool_bar));
        // A listener is attached only when the layout contains that view.
        if (tv_action!= null) {
            tv_action.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    tv_action();
                }

            }
            );
        }
        if (tv_back!= null) {
            tv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    tv_back();
                }

            }
            );
        }
        // Runs only after every view field above has been assigned.
        afterViews();
    }

    /**
     * Only keys that are present override the defaults, so imageProperty stays SERVER and index
     * stays 0 when they are absent.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("imageProperty")) {
                imageProperty = ((ImageProperty) extras_.getSerializable("imageProperty"));
            }
            if (extras_.containsKey("imageNames")) {
                imageNames = extras_.getStringArrayList("imageNames");
            }
            if (extras_.containsKey("imageUris")) {
                imageUris = extras_.getStringArrayList("imageUris");
            }
            if (extras_.containsKey("imageUri")) {
                imageUri = extras_.getString("imageUri");
            }
            if (extras_.containsKey("index")) {
                index = extras_.getInt("index");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras into the fields. The pager and the indicator are not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only mPosition is written to the saved state.
        bundle.putInt("mPosition", mPosition);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPosition = savedInstanceState.getInt("mPosition");
        }
    }

    @Override
    public void saveFailed() {
        // Posted to the main looper because saveCurrentImage calls this from a background thread.
        handler_.post(new Runnable() {


            public void run() {
                GalleryActivity_.super.saveFailed();
            }

        }
        );
    }

    @Override
    public void saveSuccess(String path) {
        handler_.post(new Runnable() {
            // The path is carried into the Runnable through init, which stores it in this field.
            private String path;


            public void run() {
                GalleryActivity_.super.saveSuccess(path);
            }

            public Runnable init(String path) {
                this.path = path;
                return this;
            }

        }
        .init(path));
    }

    @Override
    public void saveCurrentImage() {
        // Runs the parent's save with no id, no delay and no serial. Any Throwable is passed to
        // the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    GalleryActivity_.super.saveCurrentImage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GalleryActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GalleryActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GalleryActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then a platform fragment, and otherwise the context, so
         * the result returns to whichever started the activity.
         */
        @Override
        public void startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_ .startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

        /**
         * These extra keys must match the ones injectExtras_ reads.
         */
        public GalleryActivity_.IntentBuilder_ imageProperty(ImageProperty imageProperty) {
            return super.extra("imageProperty", imageProperty);
        }

        public GalleryActivity_.IntentBuilder_ imageNames(ArrayList<String> imageNames) {
            return super.extra("imageNames", imageNames);
        }

        public GalleryActivity_.IntentBuilder_ imageUris(ArrayList<String> imageUris) {
            return super.extra("imageUris", imageUris);
        }

        public GalleryActivity_.IntentBuilder_ imageUri(String imageUri) {
            return super.extra("imageUri", imageUri);
        }

        public GalleryActivity_.IntentBuilder_ index(int index) {
            return super.extra("index", index);
        }

    }

}
