/*
 * AndroidAnnotations subclass that turns BestParttimeCellView into a working view. The constructor
 * injects displayOption through init_. onFinishInflate inflates the cell layout once and fires the
 * notifier. onViewChanged then binds tv_biz, tv_tag and the part-time fields and routes cell
 * clicks to best_item in the base class. Calling bindView before inflation would reach null
 * fields.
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

public final class BestParttimeCellView_ extends BestParttimeCellView
  implements HasViews, OnViewChangedListener
{
  /**
   * Ensures that repeated onFinishInflate calls inflate and bind the layout only once.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public BestParttimeCellView_(Context context)
  {
    super(context);

    init_();
  }

  /**
   * Builds and inflates in one call, so the returned cell is ready for bindView.
   */
  public static BestParttimeCellView build(Context context) {
    BestParttimeCellView_ instance = new BestParttimeCellView_(context);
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
    // Registration goes to this instance's notifier while it is current; the prior notifier is put
    // back before init_ returns.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.displayOption = DisplayOption_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tv_biz = ((TextView)hasViews.findViewById(R.id.tv_biz));
    this.tv_tag = ((TextView)hasViews.findViewById(R.id.tv_tag));
    this.iv_image = ((ImageView)hasViews.findViewById(R.id.iv_image));
    this.tv_status = ((TextView)hasViews.findViewById(R.id.tv_status));
    this.tv_time = ((TextView)hasViews.findViewById(R.id.tv_time));
    this.tv_salary_unit = ((TextView)hasViews.findViewById(R.id.tv_salary_unit));
    this.tv_title = ((TextView)hasViews.findViewById(R.id.tv_title));
    this.tv_location = ((TextView)hasViews.findViewById(R.id.tv_location));
    // layout_salary is bound but not read by BestParttimeCellView; the salary text and unit go
    // into tv_salary and tv_salary_unit.
    this.layout_salary = ((LinearLayout)hasViews.findViewById(R.id.layout_salary));
    this.tv_salary = ((TextView)hasViews.findViewById(R.id.tv_salary));
    View view_cell_layout = hasViews.findViewById(R.id.cell_layout);
    // The click listener is attached only when cell_layout is found.
    if (view_cell_layout != null)
      view_cell_layout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          BestParttimeCellView_.this.best_item();
        }
      });
  }
}
