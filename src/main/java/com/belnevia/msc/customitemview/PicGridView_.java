/*
 * Completes the picture grid. Construction registers this view with its own notifier and obtains
 * the picture service. The first onFinishInflate inflates the grid layout, and its notification
 * binds the grid and then runs afterViews. build() performs that inflation for views created in
 * code, while views from XML get it from the framework's call.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.belnevia.msc.service.PicService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PicGridView_
  extends PicGridView
  implements HasViews, OnViewChangedListener
{
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PicGridView_(Context context)
  {
    super(context);
    init_();
  }

  public PicGridView_(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init_();
  }

  public static PicGridView build(Context context)
  {
    PicGridView_ instance = new PicGridView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_pic_grid_view, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Assigned before inflation, so afterViews can ask it for the item factory.
    this.picService = PicService_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.gridView = ((GridView)hasViews.findViewById(R.id.gridView));
    // Called only after the grid is looked up, because afterViews sets the adapter on it.
    afterViews();
  }
}
