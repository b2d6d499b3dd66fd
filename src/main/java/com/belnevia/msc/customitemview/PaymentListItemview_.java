/*
 * Completes the payment row. Construction registers this view with its own notifier and resolves
 * both amount colours from resources. The first onFinishInflate inflates the payment layout, and
 * its notification fires onViewChanged to bind the four text views. build() runs that inflation
 * for views created in code.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentListItemview_
  extends PaymentListItemview
  implements HasViews, OnViewChangedListener
{
  /**
   * Set on the first inflation so a repeated onFinishInflate call does not inflate the layout
   * again.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PaymentListItemview_(Context context)
  {
    super(context);
    init_();
  }

  public static PaymentListItemview build(Context context)
  {
    PaymentListItemview_ instance = new PaymentListItemview_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_payment_list_itemview, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The colours are read once per view at construction, before inflation, so every later
    // bindView can use them.
    Resources resources = getContext().getResources();
    this.color_amount_positive = resources.getColor(R.color.color_amount_positive);
    this.color_amount_negative = resources.getColor(R.color.color_amount_negative);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tv_amount = ((TextView)hasViews.findViewById(R.id.tv_amount));
    this.tv_pay_status = ((TextView)hasViews.findViewById(R.id.tv_pay_status));
    // tv_title maps to the titleTextView id in the layout.
    this.tv_title = ((TextView)hasViews.findViewById(R.id.titleTextView));
    this.tv_desc = ((TextView)hasViews.findViewById(R.id.tv_desc));
  }
}
