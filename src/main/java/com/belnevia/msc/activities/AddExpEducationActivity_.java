/*
 * Runs an add-or-edit education experience screen on its base activity through the
 * AndroidAnnotations runtime. Before super.onCreate, init_ copies the experience, isEdit and
 * realUser extras from the launching intent into fields, and setIntent repeats that copy for a new
 * intent. Setting the layout then fires onViewChanged, which binds two DeleteEditText inputs and
 * the start and end date text views. It makes those two date views call startTimeClick and
 * endTimeClick, then runs afterViews. IntentBuilder_ writes the same three extras under the keys
 * that injectExtras_ reads.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.user.TExperience;
import com.belnevia.msc.openapi.user.TRealUser;
import com.belnevia.msc.views.DeleteEditText;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddExpEducationActivity_
    extends AddExpEducationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener, then restores
        // the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the extras are injected, so afterViews can read experience,
        // isEdit and realUser.
        setContentView(R.layout.activity_add_exp_education);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before super.onCreate, so the fields are already filled when the
        // superclass onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the layout binds the views again
        // and calls afterViews again.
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

    public static AddExpEducationActivity_.IntentBuilder_ intent(Context context) {
        return new AddExpEducationActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, the first back press (repeat count 0) calls onBackPressed. The event
        // still goes to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleEdit = ((DeleteEditText) hasViews.findViewById(R.id.titleEdit));
        contentEdit = ((DeleteEditText) hasViews.findViewById(R.id.contentEdit));
        startTextView = ((TextView) hasViews.findViewById(R.id.startTextView));
        endTextView = ((TextView) hasViews.findViewById(R.id.endTextView));
        {
            // The start date text view is looked up again to attach its click, so the view that
            // shows the start date also calls startTimeClick when tapped.
            View view = hasViews.findViewById(R.id.startTextView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AddExpEducationActivity_.this.startTimeClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.endTextView);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AddExpEducationActivity_.this.endTimeClick();
                    }

                });
            }
        }
        // afterViews runs after the four views are bound and both date clicks are attached.
        afterViews();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent without extras, and then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is set only if its key is present, so an intent that carries only
            // realUser leaves experience and isEdit untouched. A present key holding another type
            // makes the cast throw ClassCastException.
            if (extras_.containsKey("experience")) {
                experience = ((TExperience) extras_.getSerializable("experience"));
            }
            if (extras_.containsKey("isEdit")) {
                isEdit = extras_.getBoolean("isEdit");
            }
            if (extras_.containsKey("realUser")) {
                realUser = ((TRealUser) extras_.getSerializable("realUser"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are injected again after the intent is replaced. Keys present in the new intent
        // overwrite their fields, and the other fields keep their values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddExpEducationActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddExpEducationActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Sends the result to a support fragment first, then a platform fragment, and
            // otherwise to the builder's context via super.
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

        public AddExpEducationActivity_.IntentBuilder_ experience(TExperience experience) {
            // The key must match the one injectExtras_ reads. The cast throws if the object's
            // class is not Serializable, while null passes through.
            return super.extra("experience", (Serializable) experience);
        }

        public AddExpEducationActivity_.IntentBuilder_ isEdit(boolean isEdit) {
            // Stored as a boolean extra under isEdit, which injectExtras_ reads back with
            // getBoolean.
            return super.extra("isEdit", isEdit);
        }

        public AddExpEducationActivity_.IntentBuilder_ realUser(TRealUser realUser) {
            // The realUser value must be Serializable at runtime for this cast to succeed, and it
            // is read back under the same key.
            return super.extra("realUser", (Serializable) realUser);
        }

    }

}
