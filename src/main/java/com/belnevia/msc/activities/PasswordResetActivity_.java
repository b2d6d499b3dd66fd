/*
 * Adds AndroidAnnotations wiring to PasswordResetActivity. It copies the "verifyCode" intent extra
 * into the verifyCode field and sets the activity_password_reset layout. Setting the layout
 * triggers onViewChanged, which binds the two new-password EditTexts and the submit Button and
 * routes clicks on that button to passwordResetNewSubmit(). The listener is registered and the
 * extras are read before super.onCreate, and the layout is set after it. IntentBuilder_ starts
 * this screen from a Context or a support Fragment, carrying the code as an extra.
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

public final class PasswordResetActivity_
    extends PasswordResetActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that the registration inside init_ is recorded on this
        // instance's notifier. The previous notifier is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The superclass onCreate already sees the injected verifyCode. The view fields are still
        // unbound at this point, because they are only set once setContentView runs below.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the old static notifier is restored. That is fine, because
        // setContentView fires this instance's own notifier field, which already holds this
        // activity as a listener, so onViewChanged still runs.
        setContentView(R.layout.activity_password_reset);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static PasswordResetActivity_.IntentBuilder_ intent(Context context) {
        return new PasswordResetActivity_.IntentBuilder_(context);
    }

    public static PasswordResetActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PasswordResetActivity_.IntentBuilder_(supportFragment);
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
        // findViewById returns null for an id that is absent from the layout, so any of these
        // fields can end up null. The casts assume the widget types used in the layout.
        passwordNewFirst = ((EditText) hasViews.findViewById(R.id.passwordNewFirst));
        passwordNewSecond = ((EditText) hasViews.findViewById(R.id.passwordNewSecond));
        passwordResetNewSubmit = ((Button) hasViews.findViewById(R.id.passwordResetNewSubmit));
        {
            View view = hasViews.findViewById(R.id.passwordResetNewSubmit);
            // The click listener is attached only when the submit button exists in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PasswordResetActivity_.this.passwordResetNewSubmit();
                    }

                });
            }
        }
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // verifyCode is assigned only when the key is present. With no extras, or without the
            // key, the field keeps whatever value it already had.
            if (extras_.containsKey("verifyCode")) {
                verifyCode = extras_.getString("verifyCode");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again after the intent is replaced, so verifyCode follows the newest
        // intent rather than the one that created the activity.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PasswordResetActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PasswordResetActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached when this builder is made. Keeping the fragment lets startForResult deliver
            // the result to it.
            super(fragment.getActivity(), PasswordResetActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // The support fragment set by the fragment constructor takes priority, then a
            // framework fragment. Otherwise the superclass starts the intent from the context.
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

        public PasswordResetActivity_.IntentBuilder_ verifyCode(String verifyCode) {
            // The value is stored under the same "verifyCode" key that injectExtras_ reads on the
            // receiving side.
            return super.extra("verifyCode", verifyCode);
        }

    }

}
