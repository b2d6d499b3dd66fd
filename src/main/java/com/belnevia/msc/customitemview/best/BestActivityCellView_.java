/*
 * AndroidAnnotations subclass that makes BestActivityCellView usable. It injects displayOption,
 * inflates the cell layout, and binds child views into fields of this class and of
 * BestBaseCellView. The order is fixed: init_ in the constructor registers the listener, then
 * onFinishInflate inflates once and notifies. onViewChanged then fills tv_tag, tv_biz and the
 * activity fields and routes cell clicks to best_item. Calling bindView before inflation would hit
 * null fields.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BestActivityCellView_ extends BestActivityCellView
  implements HasViews, OnViewChangedListener
{
  /**
   * Ensures that repeated onFinishInflate calls inflate and bind the layout only once per
   * instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public BestActivityCellView_(Context context)
  {
    super(context);

    init_();
  }

  /**
   * Returns a view that is already inflated; a view made with the plain constructor has null
   * fields until onFinishInflate runs.
   */
  public static BestActivityCellView build(Context context) {
    BestActivityCellView_ instance = new BestActivityCellView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!(this.alreadyInflated_)) {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_7f030057, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Makes this instance's notifier current only for the registration, then restores the prior
    // one.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.displayOption = DisplayOption_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tv_tag = ((TextView)hasViews.findViewById(R.id.tv_tag));
    this.tv_biz = ((TextView)hasViews.findViewById(R.id.tv_biz));
    // The salary views are looked up here even though BestActivityCellView.bindView hides
    // layout_salary on every bind.
    this.tv_salary_unit = ((TextView)hasViews.findViewById(R.id.tv_salary_unit));
    this.tv_salary = ((TextView)hasViews.findViewById(R.id.tv_salary));
    this.layout_salary = ((LinearLayout)hasViews.findViewById(R.id.layout_salary));
    this.iv_image = ((ImageView)hasViews.findViewById(R.id.iv_image));
    this.tv_location = ((TextView)hasViews.findViewById(R.id.tv_location));
    this.tv_status = ((TextView)hasViews.findViewById(R.id.tv_status));
    this.tv_title = ((TextView)hasViews.findViewById(R.id.tv_title));
    this.tv_time = ((TextView)hasViews.findViewById(R.id.tv_time));
    View view_cell_layout = hasViews.findViewById(R.id.cell_layout);
    // If the layout has no cell_layout, no click handler is set; otherwise clicks go to best_item
    // in the base class.
    if (view_cell_layout != null)
      view_cell_layout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          BestActivityCellView_.this.best_item();
        }
      });
  }


}
