/*
 * Connects an account-binding form to the BindAliPayActivity base class: two text fields, each
 * with a clear icon, a save button, and an account passed in the launching intent. onCreate lets
 * init_ register onViewChanged and inject account before the base onCreate runs. It then sets the
 * layout, which fires onViewChanged. That method stores the field views and routes text changes,
 * focus changes and clicks to base-class handlers, calling afterViews last. IntentBuilder_.account
 * writes the extra under the key that injectExtras_ reads back.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.pay.TAccount;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindAliPayActivity_
    extends BindAliPayActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_bind_alipay);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // account is injected before super.onCreate, so base-class onCreate code can read it, but
        // no views are bound at this point.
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

    public static BindAliPayActivity_.IntentBuilder_ intent(Context context) {
        return new BindAliPayActivity_.IntentBuilder_(context);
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
        // All four fields are assigned before any listener is attached, so the handlers can
        // already reach both fields and both clear icons the first time they fire.
        et_account = ((EditText) hasViews.findViewById(R.id.et_account));
        et_alipay_name = ((EditText) hasViews.findViewById(R.id.et_alipay_name));
        et_account_clear = ((ImageView) hasViews.findViewById(R.id.et_account_clear));
        et_alipay_name_clear = ((ImageView) hasViews.findViewById(R.id.et_alipay_name_clear));
        {
            // onTextChanged fires on every change to the account text, including text set from
            // code, and forwards it to accountEditTextChange without passing the text along.
            TextView view = (TextView) hasViews.findViewById(R.id.et_account);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        BindAliPayActivity_.this.accountEditTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        {
            TextView view = (TextView) hasViews.findViewById(R.id.et_alipay_name);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        BindAliPayActivity_.this.nameEditTextChange();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {}

                });
            }
        }
        {
            // setOnFocusChangeListener keeps a single listener per view, so this replaces any
            // focus listener already on et_account. The handler receives the view and whether it
            // just gained focus.
            View view = hasViews.findViewById(R.id.et_account);
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        BindAliPayActivity_.this.focusChangeOnAccount(view, hasFocus);
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.et_alipay_name);
            if (view!= null) {
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        BindAliPayActivity_.this.focusChangeOnName(view, hasFocus);
                    }

                });
            }
        }
        {
            // A clear icon, or the save button below, gets its click handler only when its id
            // exists in the layout; a missing id skips the listener without error.
            View view = hasViews.findViewById(R.id.et_account_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BindAliPayActivity_.this.accountClearClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.et_alipay_name_clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BindAliPayActivity_.this.nameClearClick();
                    }

                });
            }
        }
        {
            // btn_save has no field and is looked up only to attach the click that calls the base
            // btn_save method.
            View view = hasViews.findViewById(R.id.btn_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BindAliPayActivity_.this.btn_save();
                    }

                });
            }
        }
        // afterViews runs after every listener is attached, so text it sets on either field
        // already triggers the change handlers.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("account")) {
                // account is replaced only when the key is present, so a missing key keeps the
                // earlier value. A value that is not a TAccount throws ClassCastException here.
                account = ((TAccount) extras_.getSerializable("account"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so account follows any intent passed to setIntent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BindAliPayActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BindAliPayActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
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
         * The cast picks the Serializable extra overload, so the value comes back through
         * getSerializable under the same key; a null account is stored as null.
         */
        public BindAliPayActivity_.IntentBuilder_ account(TAccount account) {
            return super.extra("account", (Serializable) account);
        }

    }

}
