/*
 * Adds AndroidAnnotations wiring to PasswordSettingsActivity. After the superclass onCreate it
 * sets the activity_password_reset_new layout, which fires onViewChanged. That callback binds the
 * old and new password fields and their containers, sends clicks on the submit button to
 * passwordResetNewSubmit(), and finally calls afterViews(). init_ only registers the listener on
 * the notifier installed for the length of onCreate. IntentBuilder_ builds intents for this class
 * and starts them from a Context.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belnevia.msc.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordSettingsActivity_
    extends PasswordSettingsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier becomes the static current one, so that the registration in
        // init_ is stored on it. The previous notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The static notifier is already restored here, but setContentView uses the instance's own
        // notifier, so the binding in onViewChanged still happens.
        setContentView(R.layout.activity_password_reset_new);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners run only after the superclass has set the layout, so the findViewById calls in
        // onViewChanged can see the new views.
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

    public static PasswordSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new PasswordSettingsActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 only, a first back press calls onBackPressed. The event is then handed
        // to super either way.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when its id is missing from the layout. The casts expect
        // EditText, ViewGroup and Button respectively.
        passwordNewFirst = ((EditText) hasViews.findViewById(R.id.passwordNewFirst));
        passwordNewSecond = ((EditText) hasViews.findViewById(R.id.passwordNewSecond));
        passwordOld = ((EditText) hasViews.findViewById(R.id.passwordOld));
        passwordOldContainer = ((ViewGroup) hasViews.findViewById(R.id.passwordOldContainer));
        passwordNewContainer = ((ViewGroup) hasViews.findViewById(R.id.passwordNewContainer));
        passwordResetNewSubmit = ((Button) hasViews.findViewById(R.id.passwordResetNewSubmit));
        {
            View view = hasViews.findViewById(R.id.passwordResetNewSubmit);
            // The click listener is set only when the submit button is present. Otherwise taps
            // have no handler.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PasswordSettingsActivity_.this.passwordResetNewSubmit();
                    }

                });
            }
        }
        // afterViews() is called last, so every field and the click listener are already set when
        // it runs. A field whose view was missing is null at that point.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PasswordSettingsActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PasswordSettingsActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment takes priority, then a framework fragment, so the result goes
            // back to it. With neither set, the superclass starts the intent from the context.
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
