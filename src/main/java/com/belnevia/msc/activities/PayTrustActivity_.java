/*
 * Extends PayTrustActivity and uses AndroidAnnotations helpers to set the screen up around it. It
 * resolves the colors and restores the saved account, sets the layout, looks up the views, and
 * attaches click and check listeners that forward to the parent's methods. Only after that does it
 * call afterViews. It also saves the account across recreation, sends request code 1 results to
 * onPayResult, and provides an intent builder for starting the screen.
 */
package com.belnevia.msc.activities;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.openapi.pay.TAccount;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayTrustActivity_
  extends PayTrustActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public void onCreate(Bundle savedInstanceState)
  {
    // The local notifier is current only while init_ runs, so registerOnViewChangedListener
    // attaches this object to it; the previous notifier is restored before the layout is set.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout calls notifyViewChanged, which runs onViewChanged and therefore
    // afterViews; the view fields are null before this line.
    setContentView(R.layout.layout_pay_trust_activity);
  }

  private void init_(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources resources_ = getResources();
    this.qa_color_2b2b2b = resources_.getColor(R.color.qa_color_2b2b2b);
    this.qa_color_9c9c9c = resources_.getColor(R.color.qa_color_9c9c9c);
    this.qa_color_686868 = resources_.getColor(R.color.qa_color_686868);
    // account is restored when a bundle exists, yet afterViews still fetches a fresh account from
    // the service.
    restoreSavedInstanceState_(savedInstanceState);
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Every setContentView overload notifies, so the views are looked up again however the content
    // is replaced.
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public void setContentView(View view)
  {
    super.setContentView(view);
    this.onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static PayTrustActivity_.IntentBuilder_ intent(Context context)
  {
    return new PayTrustActivity_.IntentBuilder_(context);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK level 5, a first press of key code 4 (back) calls onBackPressed; the event is
    // still passed to super.onKeyDown afterwards.
    if (SdkVersionHelper.getSdkInt() < 5) {
      switch (keyCode) {
      case 4:
        if (event.getRepeatCount() == 0)
          onBackPressed();
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.cbAliPay = ((CheckBox)hasViews.findViewById(R.id.cbAliPay));
    this.ivAliPay = ((ImageView)hasViews.findViewById(R.id.ivAliPay));
    this.tvAliPayTitle = ((TextView)hasViews.findViewById(R.id.tvAliPayTitle));
    this.btnSureUpdate = ((Button)hasViews.findViewById(R.id.btnSureUpdate));
    this.tvTxbbValue = ((TextView)hasViews.findViewById(R.id.tvTxbbValue));
    this.ivTxbb = ((ImageView)hasViews.findViewById(R.id.ivTxbb));
    this.ivWxPay = ((ImageView)hasViews.findViewById(R.id.ivWxPay));
    this.tvTxbbPayTitle = ((TextView)hasViews.findViewById(R.id.tvTxbbPayTitle));
    this.rlAliPay = ((RelativeLayout)hasViews.findViewById(R.id.rlAliPay));
    this.rlWxPay = ((RelativeLayout)hasViews.findViewById(R.id.rlWxPay));
    this.tvTrustValue = ((TextView)hasViews.findViewById(R.id.tvTrustValue));
    this.cbTxbbPay = ((CheckBox)hasViews.findViewById(R.id.cbTxbbPay));
    this.rlTxbbPay = ((RelativeLayout)hasViews.findViewById(R.id.rlTxbbPay));
    this.cbWxPay = ((CheckBox)hasViews.findViewById(R.id.cbWxPay));
    this.tvWxPayTitle = ((TextView)hasViews.findViewById(R.id.tvWxPayTitle));
    // A listener is attached only when the layout contains that view; a missing view stays null
    // and gets no handler.
    if (this.rlAliPay != null) {
      this.rlAliPay.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PayTrustActivity_.this.rlAliPay();
        }
      });
    }
    if (this.btnSureUpdate != null) {
      this.btnSureUpdate.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PayTrustActivity_.this.btnSureUpdate();
        }
      });
    }
    if (this.rlTxbbPay != null) {
      this.rlTxbbPay.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PayTrustActivity_.this.rlTxbbPay();
        }
      });
    }
    if (this.rlWxPay != null) {
      this.rlWxPay.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PayTrustActivity_.this.rlWxPay();
        }
      });
    }
    // Check listeners exist before afterViews runs, so the setChecked calls in bindView trigger
    // the channel handlers.
    if (this.cbAliPay != null) {
      this.cbAliPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          PayTrustActivity_.this.aliCheckChange(buttonView, isChecked);
        }

      });
    }
    if (this.cbTxbbPay != null) {
      this.cbTxbbPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          PayTrustActivity_.this.txbbCheckChange(buttonView, isChecked);
        }

      });
    }
    if (this.cbWxPay != null) {
      this.cbWxPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          PayTrustActivity_.this.wXCheckChange(buttonView, isChecked);
        }

      });
    }
    // Runs last, so afterViews sees bound views and attached listeners.
    afterViews();
  }

  public void onSaveInstanceState(Bundle bundle)
  {
    super.onSaveInstanceState(bundle);
    // The account is stored as a Serializable under the key "account", which is the key
    // restoreSavedInstanceState_ reads.
    bundle.putSerializable("account", this.account);
  }

  private void restoreSavedInstanceState_(Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
      this.account = ((TAccount)savedInstanceState.getSerializable("account"));
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1, the code used when the payment activity is launched, is forwarded;
    // other codes reach only super.
    switch (requestCode) {
    case 1:
      onPayResult(resultCode, data);
      break;
    }
  }

  public static class IntentBuilder_ extends ActivityIntentBuilder<PayTrustActivity_.IntentBuilder_>
  {
    private Fragment fragmentSupport_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context)
    {
      super(context, PayTrustActivity_.class);
    }

    /**
     * Starts from the support fragment if one is set, then the platform fragment, then the
     * builder's context, so the result goes to the one that started it.
     */
    public void startForResult(int requestCode)
    {
      if (this.fragmentSupport_ != null)
        this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
      else if (this.fragment_ != null)
        this.fragment_.startActivityForResult(this.intent, requestCode);
      else
        super.startForResult(requestCode);
    }
  }
}
