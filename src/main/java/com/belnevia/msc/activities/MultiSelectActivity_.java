/*
 * Wraps the multi-select screen with field injection and view binding run by the
 * AndroidAnnotations runtime. onCreate installs this instance's notifier, lets init_ register as
 * its listener, obtain the service and copy intent extras into fields, then runs the parent
 * onCreate and sets the layout. Setting the layout fires the notifier, so onViewChanged binds the
 * list and empty views before calling afterViews. IntentBuilder_ writes extras under the same keys
 * injectExtras_ reads, so values passed by a caller reach the fields.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.belnevia.msc.service.MultiSelectService_;
import com.belnevia.widget.R;
import com.belnevia.widget.views.DynamicEmptyView;

import java.io.Serializable;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiSelectActivity_
    extends MultiSelectActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current so it can be put back at the end;
        // while ours is current, the registration inside init_ attaches to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the service and extra fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier is already restored here, but the overrides below notify
        // onViewChangedNotifier_ directly, so onViewChanged still runs.
        setContentView(R.layout.activity_multi_select);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        multiSelectService = MultiSelectService_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after the layout is attached lets findViewById see the new views; each
        // setContentView call re-binds the views and runs afterViews again.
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

    public static MultiSelectActivity_.IntentBuilder_ intent(Context context) {
        return new MultiSelectActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below platform level 5 the back key does not reach onBackPressed on its own, so a first
        // press (repeat count 0) is forwarded here; the event still goes on to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        expandableListView = ((ExpandableListView) hasViews.findViewById(R.id.expandableListView));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        afterViews();
    }

    private void injectExtras_() {
        // Only keys present overwrite a field; null extras or a missing key keep the prior value.
        // An intent carrying only title leaves singleChoose and maxChoose unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("dictConstant")) {
                dictConstant = extras_.getString("dictConstant");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("singleChoose")) {
                singleChoose = extras_.getBoolean("singleChoose");
            }
            if (extras_.containsKey("maxChoose")) {
                maxChoose = extras_.getInt("maxChoose");
            }
            if (extras_.containsKey("lastSelectList")) {
                // The stored value must be a List, or this cast throws ClassCastException.
                lastSelectList = ((List<String>) extras_.getSerializable("lastSelectList"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent updates the fields, but keys it lacks keep the values from the
        // earlier intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MultiSelectActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiSelectActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Launches from the support fragment if one is held, then the platform fragment, then
            // the builder's context; that caller's onActivityResult receives the result.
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

        public MultiSelectActivity_.IntentBuilder_ dictConstant(String dictConstant) {
            return super.extra("dictConstant", dictConstant);
        }

        public MultiSelectActivity_.IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public MultiSelectActivity_.IntentBuilder_ singleChoose(boolean singleChoose) {
            return super.extra("singleChoose", singleChoose);
        }

        public MultiSelectActivity_.IntentBuilder_ maxChoose(int maxChoose) {
            return super.extra("maxChoose", maxChoose);
        }

        public MultiSelectActivity_.IntentBuilder_ lastSelectList(List<String> lastSelectList) {
            // The list must also be Serializable, such as an ArrayList; any other List type throws
            // ClassCastException at this cast.
            return super.extra("lastSelectList", (Serializable) lastSelectList);
        }

    }

}
