/*
 * Subclass of PhotoCardActivity that loads strings, colors and helper instances, reads a
 * serialized order from the launch intent, and binds the title, date, location and image views
 * with three click handlers. It also listens for a location broadcast while the screen is visible
 * and routes gallery results. Everything in init_ is in place before the parent's onCreate.
 * Setting the layout afterwards fires the private notifier, binds the views and ends in
 * afterViews. The location receiver is tied to onResume and onPause, so updates arrive only
 * between those calls, on the main thread.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.parttime.TPtCheckOrder;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.ImageUploadService_;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoCardActivity_
    extends PhotoCardActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Given its one action in init_, which runs in onCreate and so always before onResume first
     * registers the receiver with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each matching broadcast's intent unchanged to onLocationReceived.
     */
    private final BroadcastReceiver onLocationReceivedReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoCardActivity_.this.onLocationReceived(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Resources, helpers and the order extra are set here before the parent's onCreate, so
        // they are ready if that code uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_photo_card);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Values are resolved once per creation; when the activity is recreated, for example on a
        // configuration change, they are loaded again.
        Resources resources_ = this.getResources();
        locatedFailedStr = resources_.getString(R.string.locatedFailedStr);
        locatingStr = resources_.getString(R.string.locatingStr);
        tipStr = resources_.getString(R.string.tipStr);
        formatStr = resources_.getString(R.string.formatStr);
        // getColor returns the packed color value, not a resource id.
        failedTextColor = resources_.getColor(R.color.failedTextColor);
        solutionTextColor = resources_.getColor(R.color.solutionTextColor);
        latStr = resources_.getString(R.string.latStr);
        lonStr = resources_.getString(R.string.lonStr);
        defaultPrefs = new DefaultPrefs_(this);
        displayOption = DisplayOption_.getInstance_(this);
        imageUploadService = ImageUploadService_.getInstance_(this);
        handler = LauncherHandler_.getInstance_(this);
        injectExtras_();
        // The receiver reacts to this single action only.
        intentFilter1_.addAction(Constant.Action.ACTION_LOCATION_NEEDSAV);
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

    public static PhotoCardActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoCardActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app process,
        // not system broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(onLocationReceivedReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause mirrors the onResume registration; location
        // broadcasts sent while paused are not queued and are lost.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onLocationReceivedReceiver_);
        super.onPause();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of another class throws ClassCastException.
        tvTitle = ((TextView) hasViews.findViewById(R.id.tvTitle));
        tvDate = ((TextView) hasViews.findViewById(R.id.tvDate));
        tvLocation = ((TextView) hasViews.findViewById(R.id.tvLocation));
        tvLocatedFailed = ((TextView) hasViews.findViewById(R.id.tvLocatedFailed));
        ivImage = ((ImageView) hasViews.findViewById(R.id.ivImage));
        ivImage2 = ((ImageView) hasViews.findViewById(R.id.ivImage2));
        {
            // ivImage is both bound above and clickable; a tap calls clickAddImage.
            View view = hasViews.findViewById(R.id.ivImage);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PhotoCardActivity_.this.clickAddImage();
                    }

                });
            }
        }
        {
            // btnCheck is not stored as a field; only its click is wired.
            View view = hasViews.findViewById(R.id.btnCheck);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PhotoCardActivity_.this.clickCheckButton();
                    }

                });
            }
        }
        {
            // tvLocatedFailed is bound above and also acts as a button for clickLocatedFailed.
            View view = hasViews.findViewById(R.id.tvLocatedFailed);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PhotoCardActivity_.this.clickLocatedFailed();
                    }

                });
            }
        }
        // afterViews runs after all six fields and three listeners are in place.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("order")) {
                // The stored object is cast to TPtCheckOrder; a value of another type throws
                // ClassCastException, and a stored null sets order to null.
                order = ((TPtCheckOrder) extras_.getSerializable("order"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent updates order only when it contains the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only one handled; a gallery pick must be started with 1 to reach
        // onActivityResultGallery.
        if (requestCode == 1) {
            onActivityResultGallery(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoCardActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoCardActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is used first, then a framework fragment, so the result is
            // delivered to that fragment; otherwise the base builder starts from its context.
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

        public PhotoCardActivity_.IntentBuilder_ order(TPtCheckOrder order) {
            // The cast selects the Serializable overload of extra; an order object that is not
            // Serializable at run time throws ClassCastException here.
            return super.extra("order", (Serializable) order);
        }

    }

}
