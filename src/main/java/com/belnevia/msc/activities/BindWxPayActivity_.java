/*
 * Connects the BindWxPayActivity base class to its layout and to an account passed in the
 * launching intent. init_ registers onViewChanged on this instance's notifier and injects account
 * before the base onCreate runs. setContentView then fires onViewChanged, which assigns the name
 * fields, their labels, their rows and the save button. It then attaches the save click and calls
 * afterViews. IntentBuilder_.account stores the extra under the same key that injectExtras_ reads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.openapi.pay.TAccount;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BindWxPayActivity_
    extends BindWxPayActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_bind_wx);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate so the base onCreate can already see account.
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

    public static BindWxPayActivity_.IntentBuilder_ intent(Context context) {
        return new BindWxPayActivity_.IntentBuilder_(context);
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
        tvNickName = ((TextView) hasViews.findViewById(R.id.tvNickName));
        // tvRealName is bound as an EditText while every other tv field is a TextView, so only the
        // real-name value is editable in this layout.
        tvRealName = ((EditText) hasViews.findViewById(R.id.tvRealName));
        tvRealNameLabel = ((TextView) hasViews.findViewById(R.id.tvRealNameLabel));
        tvNickNameLabel = ((TextView) hasViews.findViewById(R.id.tvNickNameLabel));
        rlRealName = ((RelativeLayout) hasViews.findViewById(R.id.rlRealName));
        rlNickName = ((RelativeLayout) hasViews.findViewById(R.id.rlNickName));
        btnSave = ((Button) hasViews.findViewById(R.id.btnSave));
        {
            // The button is looked up a second time to attach its click; the click calls the base
            // method btnSave, which shares its name with the btnSave field.
            View view = hasViews.findViewById(R.id.btnSave);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        BindWxPayActivity_.this.btnSave();
                    }

                });
            }
        }
        // afterViews runs after all seven fields and the click listener are set, so it can fill
        // the rows and labels from account.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("account")) {
                // account keeps its earlier value when the key is absent. A value that is not a
                // TAccount throws ClassCastException here.
                account = ((TAccount) extras_.getSerializable("account"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps account in step with any intent passed to setIntent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BindWxPayActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BindWxPayActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Fragment precedence decides which startActivityForResult runs. For example, with
            // only fragment_ set, requestCode 3 goes to that framework fragment.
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
         * Writes under "account", the key injectExtras_ reads; the Serializable cast selects that
         * extra overload.
         */
        public BindWxPayActivity_.IntentBuilder_ account(TAccount account) {
            return super.extra("account", (Serializable) account);
        }

    }

}
