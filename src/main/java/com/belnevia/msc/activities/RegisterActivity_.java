/*
 * Sets up the registration screen. Before the parent's onCreate, it takes the application object
 * and the optional "blFromPtDetail" flag from the launching intent. It then inflates
 * activity_register, which runs onViewChanged through the setContentView override. That method
 * binds the phone, password, invite and privacy views, attaches the privacy-text and register
 * click handlers, and calls initView once everything is bound. Callers use the intent(context)
 * builder, whose blFromPtDetail setter writes the key that injectExtras_ reads.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.msc.MscApplication_;
import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PhoneValidateView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterActivity_
    extends RegisterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current during init_ and the parent's onCreate; the
        // previous one is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after the parent's onCreate; the override then binds the views and
        // runs initView.
        setContentView(R.layout.activity_register);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned before super.onCreate along with the extras, so both are available to the
        // parent's creation code.
        mscApplication = MscApplication_.getInstance();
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

    public static RegisterActivity_.IntentBuilder_ intent(Context context) {
        return new RegisterActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is not sent to onBackPressed automatically, so the first
        // press is forwarded here. The event is still passed to the parent.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; a view of another type throws ClassCastException at
        // the cast.
        phoneEdit = ((EditText) hasViews.findViewById(R.id.phoneEdit));
        passwordEdit = ((EditText) hasViews.findViewById(R.id.passwordEdit));
        phoneValidateView = ((PhoneValidateView) hasViews.findViewById(R.id.phoneValidateView));
        btnRegister = ((Button) hasViews.findViewById(R.id.btnRegister));
        inviteEdit = ((EditText) hasViews.findViewById(R.id.inviteEdit));
        checkBoxPrivacy = ((CheckBox) hasViews.findViewById(R.id.checkBoxPrivacy));
        textPrivacyProtocol = ((TextView) hasViews.findViewById(R.id.textPrivacyProtocol));
        {
            // The privacy text is looked up again for its listener; if it is absent, no handler is
            // attached and nothing fails.
            View view = hasViews.findViewById(R.id.textPrivacyProtocol);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.tv_privacy_protocol();
                    }

                });
            }
        }
        {
            // The register button gets its handler the same way, and only when the id is present.
            View view = hasViews.findViewById(R.id.btnRegister);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RegisterActivity_.this.btn_register();
                    }

                });
            }
        }
        // Called after all fields and listeners are in place, so initView can rely on them.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Read only when the key exists; otherwise blFromPtDetail keeps its current value.
            if (extras_.containsKey("blFromPtDetail")) {
                blFromPtDetail = extras_.getBoolean("blFromPtDetail");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the flag whenever the intent is replaced, so it follows the newest intent that
        // carries the key.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegisterActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegisterActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Uses the support fragment, then the framework fragment, then the builder's context.
            // Both fragment fields start out null.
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

        public RegisterActivity_.IntentBuilder_ blFromPtDetail(boolean blFromPtDetail) {
            // Writes the flag under "blFromPtDetail", the key injectExtras_ checks, and returns
            // the builder for chaining.
            return super.extra("blFromPtDetail", blFromPtDetail);
        }

    }

}
