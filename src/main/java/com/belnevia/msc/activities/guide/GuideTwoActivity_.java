/*
 * Extends GuideTwoActivity to deliver its launch argument and gather its day checkboxes. init_
 * registers the view listener and reads the "preference" extra before the parent's onCreate runs.
 * Inflating the layout afterwards fires onViewChanged, which builds checkBoxList from seven day
 * checkboxes. Unlike the sibling guide screens, it calls no afterViews hook. The nested builder
 * puts the preference into the intent under the same key that injectExtras_ reads back.
 */
package com.belnevia.msc.activities.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.parttime.TPtPreference;

import java.io.Serializable;
import java.util.ArrayList;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideTwoActivity_
    extends GuideTwoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap limits listener registration to this instance during injection. It is
        // undone once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_guide_two);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras here, ahead of super.onCreate, means preference is already set when the
        // parent's onCreate runs.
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

    public static GuideTwoActivity_.IntentBuilder_ intent(Context context) {
        return new GuideTwoActivity_.IntentBuilder_(context);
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
        // A new list is created on every view change, so calling setContentView again drops the
        // checkboxes of the old layout instead of appending duplicates.
        checkBoxList = new ArrayList<CheckBox>();
        {
            // Days are added Monday through Sunday, so index 0 is Monday and index 6 is Sunday
            // when all seven exist. A missing checkbox is skipped and shifts the later days down.
            // For example, without cb_wednesday, Thursday sits at index 2 and the list holds six
            // entries.
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_monday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
        {
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_tuesday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
        {
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_wednesday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
        {
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_thursday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
        {
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_friday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
        {
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_saturday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
        {
            // Sunday is appended last. With every view present, the list size is 7.
            CheckBox view = ((CheckBox) hasViews.findViewById(R.id.cb_sunday));
            if (view!= null) {
                checkBoxList.add(view);
            }
        }
    }

    private void injectExtras_() {
        // An intent with no extras yields null here, and then preference is left as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The key must match the one the builder writes. A missing key keeps the current
            // value, even after setIntent.
            if (extras_.containsKey("preference")) {
                preference = ((TPtPreference) extras_.getSerializable("preference"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // After replacing the intent, its extras are injected again so preference follows the
        // newest intent whenever that intent carries the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GuideTwoActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GuideTwoActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // The result goes back through whichever fragment reference is set, checking the
            // support one first. Otherwise the builder's context starts the activity.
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
         * Writes the preference as a Serializable extra. Its key must stay identical to the one
         * checked in injectExtras_.
         */
        public GuideTwoActivity_.IntentBuilder_ preference(TPtPreference preference) {
            return super.extra("preference", (Serializable) preference);
        }

    }

}
