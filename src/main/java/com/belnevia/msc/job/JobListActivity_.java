/*
 * Extends JobListActivity to inject its collaborators and launch extras, then runs afterViews once
 * a content view is set. onCreate installs this instance's notifier before init_, so the listener
 * registration in init_ lands on it. It restores the previous notifier, then sets the layout,
 * which fires notifyViewChanged and reaches afterViews through onViewChanged. IntentBuilder_
 * writes extras under the same keys that injectExtras_ reads, so a key renamed on one side
 * silently stops reaching the field.
 */
package com.belnevia.msc.job;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.openapi.dict.TDict;
import com.belnevia.msc.utils.Visitor_;

import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JobListActivity_ extends JobListActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active, so it can be put back afterwards;
        // registration in init_ goes to whichever notifier is installed at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so visitor, mscUriMatch and the extra fields are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps later registrations from other components out of
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored and after super.onCreate, so afterViews sees
        // every injected field and the inflated views.
        setContentView(R.layout.activity_base_tabmen);
    }

    private void init_(Bundle savedInstanceState) {
        visitor = Visitor_.getInstance_(this);
        mscUriMatch = MscUriMatch_.getInstance_(this);
        injectExtras_();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call to any of them runs afterViews
        // again through onViewChanged.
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

    /**
     * Entry point for callers, e.g.
     * JobListActivity_.intent(ctx).keyWords("x").position(2).start(), which fills extras that
     * injectExtras_ later reads back.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK 5, and only on the first non-repeated back press, is onBackPressed called
        // by hand; the event is still passed to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void injectExtras_() {
        // getExtras can be null when the intent carries no extras, and then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so a missing key leaves the
            // field default or a value from an earlier injection.
            if (extras_.containsKey("fromFilter")) {
                fromFilter = (boolean) extras_.getBoolean("fromFilter");
            }
            if (extras_.containsKey("blPractice")) {
                blPractice = (boolean) extras_.getBoolean("blPractice");
            }
            if (extras_.containsKey("keyWords")) {
                keyWords = extras_.getString("keyWords");
            }
            if (extras_.containsKey("position")) {
                position = (int) extras_.getInt("position");
            }
            if (extras_.containsKey("blShowSearchBox")) {
                blShowSearchBox = (boolean) extras_.getBoolean("blShowSearchBox");
            }
            if (extras_.containsKey("positionOther")) {
                positionOther = (int) extras_.getInt("positionOther");
            }
            if (extras_.containsKey("dictCategory")) {
                // getSerializable is cast to TDict, so a different Serializable type stored under
                // this key would throw ClassCastException.
                dictCategory = (TDict) extras_.getSerializable("dictCategory");
            }
            if (extras_.containsKey("dictArea")) {
                dictArea = (TDict) extras_.getSerializable("dictArea");
            }
            if (extras_.containsKey("catId")) {
                catId = (int) extras_.getInt("catId");
            }
            if (extras_.containsKey("positionArea")) {
                positionArea = (int) extras_.getInt("positionArea");
            }
            if (extras_.containsKey("positionCategory")) {
                positionCategory = (int) extras_.getInt("positionCategory");
            }
            if (extras_.containsKey("filterDays")) {
                // This is an unchecked cast; element types inside the list are not verified here.
                filterDays = (ArrayList<Long> ) extras_.getSerializable("filterDays");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras lets a replacement intent update the fields, while keys absent from
        // the new intent keep their old values.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, JobListActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A held support fragment is tried first, then a platform fragment, so the result is
            // delivered to that fragment's onActivityResult; with neither set, the base builder
            // starts it from its context.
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

        public IntentBuilder_ fromFilter(boolean fromFilter) {
            // Each setter stores one extra and returns the builder for chaining; the key strings
            // must match those read in injectExtras_.
            return super.extra("fromFilter", fromFilter);
        }

        public IntentBuilder_ blPractice(boolean blPractice) {
            return super.extra("blPractice", blPractice);
        }

        public IntentBuilder_ keyWords(String keyWords) {
            return super.extra("keyWords", keyWords);
        }

        public IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public IntentBuilder_ blShowSearchBox(boolean blShowSearchBox) {
            return super.extra("blShowSearchBox", blShowSearchBox);
        }

        public IntentBuilder_ positionOther(int positionOther) {
            return super.extra("positionOther", positionOther);
        }

        public IntentBuilder_ dictCategory(TDict dictCategory) {
            return super.extra("dictCategory", dictCategory);
        }

        public IntentBuilder_ dictArea(TDict dictArea) {
            return super.extra("dictArea", dictArea);
        }

        public IntentBuilder_ catId(int catId) {
            return super.extra("catId", catId);
        }

        public IntentBuilder_ positionArea(int positionArea) {
            return super.extra("positionArea", positionArea);
        }

        public IntentBuilder_ positionCategory(int positionCategory) {
            return super.extra("positionCategory", positionCategory);
        }

        public IntentBuilder_ filterDays(ArrayList<Long> filterDays) {
            return super.extra("filterDays", filterDays);
        }

    }

}
