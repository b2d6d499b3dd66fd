/*
 * AndroidAnnotations subclass that makes BestOtherCellView usable. The constructor injects
 * displayOption through init_. onFinishInflate inflates layout_best_other_cell_view once and
 * notifies the listener. onViewChanged then fills the base and subclass view fields and routes
 * cell clicks to best_item. Until onFinishInflate has run, the view fields are null and bindView
 * cannot work.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BestOtherCellView_ extends BestOtherCellView
  implements HasViews, OnViewChangedListener
{
  /**
   * Limits inflation and view binding to at most once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public BestOtherCellView_(Context context)
  {
    super(context);

    init_();
  }

  /**
   * Constructs and inflates in one step, for cells created in code.
   */
  public static BestOtherCellView build(Context context) {
    BestOtherCellView_ instance = new BestOtherCellView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!(this.alreadyInflated_)) {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_best_other_cell_view, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The static current notifier is swapped so that registerOnViewChangedListener attaches this
    // view to its own notifier; the old notifier is restored afterwards.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.displayOption = DisplayOption_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tv_tag = ((TextView)hasViews.findViewById(R.id.tv_tag));
    this.tv_biz = ((TextView)hasViews.findViewById(R.id.tv_biz));
    this.tv_title = ((TextView)hasViews.findViewById(R.id.tv_title));
    this.iv_image = ((ImageView)hasViews.findViewById(R.id.iv_image));
    this.tv_content = ((TextView)hasViews.findViewById(R.id.tv_content));
    this.tv_status = ((TextView)hasViews.findViewById(R.id.tv_status));
    View view_cell_layout = hasViews.findViewById(R.id.cell_layout);
    // A click handler is set only when cell_layout exists in the inflated layout.
    if (view_cell_layout != null)
      view_cell_layout.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          BestOtherCellView_.this.best_item();
        }
      });
  }
}
