/*
 * Wraps the upload screen's activity with the setup its base relies on. Before the base onCreate
 * runs, it gets the upload service and copies the caller's extras into fields. Once the layout is
 * set, the view-changed callback calls afterViews. The static notifier is swapped for this
 * activity's own during setup, so listener registration lands here, and the old one is restored
 * afterwards. Callers start the screen through the nested builder, whose keys match the ones
 * injectExtras_ reads back.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.R;
import com.belnevia.msc.service.ImageUploadService_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageUploadActivity_
    extends ImageUploadActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload fires this notifier, so onViewChanged runs only once content
     * views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration inside init_ goes to whichever notifier is current, so this one is
        // installed first and the previous one is put back after the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so the service and extras are already in place when base
        // code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after setup triggers the override below and, through it, afterViews.
        setContentView(R.layout.activity_image_upload);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        imageUploadService = ImageUploadService_.getInstance_(this);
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

    public static ImageUploadActivity_.IntentBuilder_ intent(Context context) {
        return new ImageUploadActivity_.IntentBuilder_(context);
    }

    public static ImageUploadActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ImageUploadActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 5, the first non-repeated Back press is sent to onBackPressed by
        // hand; the event still continues to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A key missing from the extras leaves its field as it was; for example, with no "flag"
        // the int field keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey("space")) {
                space = extras_.getString("space");
            }
            if (extras_.containsKey("action")) {
                action = extras_.getString("action");
            }
            if (extras_.containsKey("flag")) {
                flag = extras_.getInt("flag");
            }
            if (extras_.containsKey("enableCompress")) {
                enableCompress = extras_.getBoolean("enableCompress");
            }
            if (extras_.containsKey("showDialog")) {
                showDialog = extras_.getBoolean("showDialog");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; afterViews is not run again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageUploadActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageUploadActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes its Context from the fragment and keeps the fragment so startForResult can
            // deliver the result to it.
            super(fragment.getActivity(), ImageUploadActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // A builder made from a support fragment starts through it, so the result returns to
            // that fragment's onActivityResult; otherwise the superclass start runs.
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
         * Each setter stores its value under the key injectExtras_ looks for, so renaming either
         * side breaks the hand-off.
         */
        public ImageUploadActivity_.IntentBuilder_ space(String space) {
            return super.extra("space", space);
        }

        public ImageUploadActivity_.IntentBuilder_ action(String action) {
            return super.extra("action", action);
        }

        public ImageUploadActivity_.IntentBuilder_ flag(int flag) {
            return super.extra("flag", flag);
        }

        public ImageUploadActivity_.IntentBuilder_ enableCompress(boolean enableCompress) {
            return super.extra("enableCompress", enableCompress);
        }

        public ImageUploadActivity_.IntentBuilder_ showDialog(boolean showDialog) {
            return super.extra("showDialog", showDialog);
        }

    }

}
