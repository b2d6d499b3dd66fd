/*
 * Prepares the launcher help screen. init_ fills the base's injected fields from the app injector
 * and gets the data service and cache manager, and only then does the base onCreate run. Setting
 * the layout afterwards fires the notifier. onViewChanged then binds the grid, images, progress
 * bar and background views, wires the close button and calls afterViews. getData is overridden so
 * the base's loading code runs on a background thread instead of the caller's.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnevia.msc.R;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.service.LauncherHelpDataService_;
import com.belnevia.msc.utils.CacheManager_;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LauncherHelpActivity_
    extends LauncherHelpActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier around init_ and the base onCreate routes
        // registrations to it; the old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.msc_activity_launcher_help);
    }

    private void init_(Bundle savedInstanceState) {
        // The base is a plain Activity: its @Inject fields come from the app's injector.
        MscGuice.getInjector().injectMembers(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are set before the base onCreate, so base code there can already use them.
        launcherService = LauncherHelpDataService_.getInstance_(this);
        cacheManager = CacheManager_.getInstance_(this);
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

    public static LauncherHelpActivity_.IntentBuilder_ intent(Context context) {
        return new LauncherHelpActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first non-repeated Back press is routed to onBackPressed by hand
        // and still passed to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when its id is missing from the layout.
        container = ((View) hasViews.findViewById(R.id.container));
        bgView = ((View) hasViews.findViewById(R.id.bgView));
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
        launcherImage = ((ImageView) hasViews.findViewById(R.id.launcherImage));
        closeImageView = ((ImageView) hasViews.findViewById(R.id.closeImageView));
        progressBar = ((SmoothProgressBar) hasViews.findViewById(R.id.progressBar));
        {
            View view = hasViews.findViewById(R.id.closeBtnClick);
            // A layout without closeBtnClick leaves closeBtnClick uncalled from here.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LauncherHelpActivity_.this.closeBtnClick();
                    }

                });
            }
        }
        // Runs after every field above is assigned, so afterViews can use them.
        afterViews();
    }

    /**
     * Returns at once; the base getData body runs later on a BackgroundExecutor thread, where
     * views must not be touched directly.
     */
    @Override
    void getData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    LauncherHelpActivity_.super.getData();
                } catch (Throwable e) {
                    // Any failure is handed to the default uncaught-exception handler with the
                    // worker thread, so it is not lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LauncherHelpActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LauncherHelpActivity_.class);
        }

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

    }

}
