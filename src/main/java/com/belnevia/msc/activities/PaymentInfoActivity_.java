/*
 * Adds AndroidAnnotations wiring to PaymentInfoActivity. Before the superclass onCreate, it loads
 * the positive and negative amount colours, sets launchHandler to the LauncherHandler_ instance,
 * and reads a TTransaction from the "tTransaction" extra. After onCreate, setting the
 * activity_payment_info layout triggers onViewChanged. That callback binds the text views and the
 * trade-content row, sends taps on tvLink to tvLink(), and calls afterViews(). IntentBuilder_
 * passes the transaction as a Serializable extra, and injectExtras_ casts it back on arrival.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.openapi.pay.TTransaction;

import java.io.Serializable;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentInfoActivity_
    extends PaymentInfoActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so that the registration in init_ is stored on
        // it. The earlier one is restored after the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate. The notifier used by setContentView is the
        // instance's own, so the view binding still runs.
        setContentView(R.layout.activity_payment_info);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both colours are resolved once before the superclass onCreate and kept as int fields for
        // later code, such as afterViews.
        Resources resources_ = this.getResources();
        color_amount_positive = resources_.getColor(R.color.color_amount_positive);
        color_amount_negative = resources_.getColor(R.color.color_amount_negative);
        launchHandler = LauncherHandler_.getInstance_(this);
        // The transaction extra is read before super.onCreate, so tTransaction is available to the
        // superclass code. It stays unset if the extra was never added.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified after the superclass has set the layout, so the lookups in
        // onViewChanged can find the views.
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

    public static PaymentInfoActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentInfoActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On API levels below 5 only, a first back press calls onBackPressed. The event then goes
        // to super in all cases.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null. The casts expect TextView and
        // RelativeLayout.
        tvAmount = ((TextView) hasViews.findViewById(R.id.tvAmount));
        tvStats = ((TextView) hasViews.findViewById(R.id.tvStats));
        tvLink = ((TextView) hasViews.findViewById(R.id.tvLink));
        tvTradeContent = ((TextView) hasViews.findViewById(R.id.tvTradeContent));
        tvTradeNo = ((TextView) hasViews.findViewById(R.id.tvTradeNo));
        tvTradeType = ((TextView) hasViews.findViewById(R.id.tvTradeType));
        tvTradeTimeStamp = ((TextView) hasViews.findViewById(R.id.tvTradeTimeStamp));
        rlTradeContent = ((RelativeLayout) hasViews.findViewById(R.id.rlTradeContent));
        {
            View view = hasViews.findViewById(R.id.tvLink);
            // tvLink receives a click handler only when it is present in the layout.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        PaymentInfoActivity_.this.tvLink();
                    }

                });
            }
        }
        // afterViews() is called once all view fields and the tvLink listener are set, and after
        // init_ has loaded the colours and the transaction.
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The field changes only when the key exists. getSerializable returns the stored
            // object, and the cast to TTransaction throws ClassCastException if something of
            // another type was stored under this key.
            if (extras_.containsKey("tTransaction")) {
                tTransaction = ((TTransaction) extras_.getSerializable("tTransaction"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The extras are read again after the intent is replaced, so tTransaction reflects the
        // newest intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentInfoActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentInfoActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is used first, then a framework fragment, so the result returns
            // to it. Otherwise the superclass starts the intent from the context.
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

        public PaymentInfoActivity_.IntentBuilder_ tTransaction(TTransaction tTransaction) {
            // The cast selects the Serializable overload of extra, so the transaction is carried
            // as a Serializable under "tTransaction". The object must therefore be Serializable at
            // runtime for the cast to succeed.
            return super.extra("tTransaction", (Serializable) tTransaction);
        }

    }

}
