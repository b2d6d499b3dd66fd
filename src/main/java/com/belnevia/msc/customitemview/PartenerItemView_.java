/*
 * Completes the partner row. The constructor chains to the base class, which runs Guice injection,
 * and then to init_, which registers this view with its own notifier and supplies the user utility
 * and display options. The first onFinishInflate inflates the partner layout and notifies, so
 * onViewChanged binds the name, college, alumni, badge and avatar views and routes container
 * clicks to container().
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PartenerItemView_
  extends PartenerItemView
  implements HasViews, OnViewChangedListener
{
  /**
   * Set on the first call so a later framework call to onFinishInflate does not inflate a second
   * copy.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public PartenerItemView_(Context context)
  {
    super(context);
    init_();
  }

  public static PartenerItemView build(Context context)
  {
    PartenerItemView_ instance = new PartenerItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_partener_item_view, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Both helpers are assigned during construction, so they exist before any bindView call.
    this.userUtil = UserUtil_.getInstance_(getContext());
    this.displayOption = DisplayOption_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.user_name = ((TextView)hasViews.findViewById(R.id.user_name));
    this.tv_college = ((TextView)hasViews.findViewById(R.id.tv_college));
    this.alumniView = ((TextView)hasViews.findViewById(R.id.alumniView));
    // The badge field is bound to the iv_decoration id, not to an id matching its name.
    this.decorationView = ((ImageView)hasViews.findViewById(R.id.iv_decoration));
    this.avatar = ((CircleImageView)hasViews.findViewById(R.id.avatar));
    View containerView = hasViews.findViewById(R.id.container);
    // A layout without a container view simply gets no click handling.
    if (containerView != null)
      containerView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          PartenerItemView_.this.container();
        }
      });
  }
}
