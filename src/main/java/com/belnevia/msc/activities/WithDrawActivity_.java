/*
 * Prepares the withdrawal screen from act_withdraw and keeps it listening for local update_account
 * broadcasts from creation until destruction. During onCreate it reads the account extra and
 * registers, with LocalBroadcastManager, a receiver that forwards each matching broadcast to
 * refreshAccount; onDestroy removes that receiver. After inflation, ten view fields are bound.
 * Check changes on the two radio buttons go to rbWx and rbAli, clicks on three views go to
 * btn_save, rlBindAccount and clickIdNum, and afterViews runs last. Results for request code 1 go
 * to editIDNoResult.
 */
package com.belnevia.msc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.PhoneValidateView;
import com.belnevia.msc.openapi.pay.TAccount;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithDrawActivity_
    extends WithDrawActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Starts empty; init_ adds the update_account action before the filter is used for
     * registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * One receiver instance per activity. onDestroy must pass this same reference, because
     * unregisterReceiver matches receivers by instance.
     */
    private final BroadcastReceiver refreshAccountReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole broadcast intent is passed on, so refreshAccount can read any extras the
            // sender attached; LocalBroadcastManager delivers only broadcasts sent within this
            // process.
            WithDrawActivity_.this.refreshAccount(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent onCreate runs with account injected and the receiver already registered, but
        // with no views bound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.act_withdraw);
    }

    /**
     * Runs before the parent onCreate, so the receiver goes live here, before any view field is
     * assigned.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Adding the action before registering means the receiver matches update_account
        // broadcasts from the moment it is registered.
        intentFilter1_.addAction("update_account");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshAccountReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent call, so any content replacement rebinds the
        // fields, reattaches every listener and reruns afterViews.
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

    public static WithDrawActivity_.IntentBuilder_ intent(Context context) {
        return new WithDrawActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, the first back key-down becomes onBackPressed; the event still
        // reaches the parent afterwards.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before the parent teardown and pairs with the registration in init_;
        // without it, LocalBroadcastManager would keep a reference to the destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshAccountReceiver_);
        super.onDestroy();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null, and a view of another type makes the cast throw
        // ClassCastException.
        securityCodeView = ((PhoneValidateView) hasViews.findViewById(R.id.act_withdraw_phoneValidateView_security));
        tvAccountName = ((TextView) hasViews.findViewById(R.id.act_withdraw_tv_accountName));
        // Bound as a TextView; clicks on this same view call clickIdNum below.
        etIdNum = ((TextView) hasViews.findViewById(R.id.act_withdraw_et_idNum));
        et_withdraw_amout = ((EditText) hasViews.findViewById(R.id.act_withdraw_et_amount));
        rbWx = ((RadioButton) hasViews.findViewById(R.id.act_withdraw_rb_wxpay));
        rbAli = ((RadioButton) hasViews.findViewById(R.id.act_withdraw_rb_aliPay));
        rlBindAccount = ((RelativeLayout) hasViews.findViewById(R.id.act_withdraw_rl_bindAccount));
        tv_withdraw_tips = ((TextView) hasViews.findViewById(R.id.act_withdraw_tv_tips));
        rgWithDrawWay = ((RadioGroup) hasViews.findViewById(R.id.act_withdraw_rg_withdrawWay));
        tvAccountLabel = ((TextView) hasViews.findViewById(R.id.act_withdraw_tv_bindAccount));
        {
            // The radio buttons are looked up again to attach check listeners. Each listener fires
            // on both checking and unchecking, and isChecked tells the parent method which one
            // happened.
            CompoundButton view = (CompoundButton) hasViews.findViewById(R.id.act_withdraw_rb_wxpay);
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        WithDrawActivity_.this.rbWx(buttonView, isChecked);
                    }

                });
            }
        }
        {
            CompoundButton view = (CompoundButton) hasViews.findViewById(R.id.act_withdraw_rb_aliPay);
            if (view!= null) {
                view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        WithDrawActivity_.this.rbAli(buttonView, isChecked);
                    }

                });
            }
        }
        {
            // The save view is looked up only to receive clicks and is not kept in a field.
            View view = hasViews.findViewById(R.id.act_withdraw_tv_save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WithDrawActivity_.this.btn_save();
                    }

                });
            }
        }
        {
            // rlBindAccount is both a bound field and a click target; clicks call the parent
            // method of the same name.
            View view = hasViews.findViewById(R.id.act_withdraw_rl_bindAccount);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WithDrawActivity_.this.rlBindAccount();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.act_withdraw_et_idNum);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WithDrawActivity_.this.clickIdNum();
                    }

                });
            }
        }
        // afterViews runs once every field and listener above is assigned.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("account")) {
                // A missing key keeps the current account value; a value of another class under
                // this key makes the cast throw ClassCastException.
                account = ((TAccount) extras_.getSerializable("account"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads account from the replacement intent; if that intent lacks the key, the earlier
        // value stays.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 reaches editIDNoResult, after the parent handler; any other code
        // stops at super.onActivityResult.
        if (requestCode == 1) {
            editIDNoResult(resultCode, data);
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WithDrawActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WithDrawActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A held support fragment receives the result first, then a platform fragment,
            // otherwise the builder's own start path.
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

        public WithDrawActivity_.IntentBuilder_ account(TAccount account) {
            // The Serializable cast selects the extra overload that injectExtras_ reads back with
            // getSerializable under the same key.
            return super.extra("account", (Serializable) account);
        }

    }

}
