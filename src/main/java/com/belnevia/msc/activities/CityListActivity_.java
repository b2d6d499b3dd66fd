/*
 * Prepares the city list screen. The city data service, default preferences, page helper,
 * application and the "firstChoose" extra are injected before the superclass onCreate. Setting the
 * layout then triggers onViewChanged, which binds no views and only calls afterViews. Builders
 * exist for a Context and for a support Fragment, and the Fragment form returns results to that
 * fragment. delayGetData is deferred by one second on the main thread.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.preferenceshelper.DefaultPrefs_;
import com.belnevia.msc.service.CityDataService_;
import com.belnevia.msc.utils.Page_;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CityListActivity_
    extends CityListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler whose only use here is deferring delayGetData.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_change_city);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        cityDataService = CityDataService_.getInstance_(this);
        defaultPrefs = new DefaultPrefs_(this);
        page = Page_.getInstance_(this);
        app = MscApplication_.getInstance();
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

    public static CityListActivity_.IntentBuilder_ intent(Context context) {
        return new CityListActivity_.IntentBuilder_(context);
    }

    /**
     * Use from a support Fragment so the result of a startForResult call is delivered to that
     * fragment's onActivityResult.
     */
    public static CityListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CityListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API 5, the first back key-down is passed to onBackPressed before normal key
        // handling continues.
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
        if (extras_!= null) {
            // firstChoose is set only when the extra exists. Otherwise it keeps its current value,
            // including one from an earlier intent, since setIntent re-runs this method.
            if (extras_.containsKey("firstChoose")) {
                firstChoose = extras_.getBoolean("firstChoose");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void delayGetData() {
        // The superclass delayGetData runs on the UI thread roughly 1000 ms after each call; two
        // calls queue two runs, each one second after its own call.
        handler_.postDelayed(new Runnable() {

            @Override
            public void run() {
                CityListActivity_.super.delayGetData();
            }

        }, 1000);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CityListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CityListActivity_.class);
        }

        /**
         * The context comes from fragment.getActivity(), so the fragment must be attached to an
         * activity when the builder is made. Storing the fragment makes startForResult route
         * through it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CityListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Support fragment first, then platform fragment, else the builder's context; with the
            // Fragment constructor the first branch is taken.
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
         * Stored under "firstChoose" as a boolean, matching the getBoolean read in injectExtras_.
         */
        public CityListActivity_.IntentBuilder_ firstChoose(boolean firstChoose) {
            return super.extra("firstChoose", firstChoose);
        }

    }

}
