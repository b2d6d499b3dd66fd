/*
 * AndroidAnnotations subclass of BestStickyHeaderView. It inflates layout_best_sticky_header_view
 * once and binds the title and time text views through the notifier registered in init_. Nothing
 * is injected, so init_ only registers the listener.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BestStickyHeaderView_ extends BestStickyHeaderView
  implements HasViews, OnViewChangedListener
{
  /**
   * Keeps a second onFinishInflate call from inflating and binding the layout again.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public BestStickyHeaderView_(Context context)
  {
    super(context);

    init_();
  }

  /**
   * Constructs and inflates in one step, so tv_sticky_title and tv_sticky_time are set before
   * bindView.
   */
  public static BestStickyHeaderView build(Context context) {
    BestStickyHeaderView_ instance = new BestStickyHeaderView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!(this.alreadyInflated_)) {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_best_sticky_header_view, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tv_sticky_time = ((TextView)hasViews.findViewById(R.id.tv_sticky_time));
    this.tv_sticky_title = ((TextView)hasViews.findViewById(R.id.tv_sticky_title));
  }
}
