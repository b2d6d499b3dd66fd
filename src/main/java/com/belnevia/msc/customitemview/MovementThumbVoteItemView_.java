/*
 * Wires up a thumb-vote list item. Construction registers the view with its own change notifier
 * and fetches the display options. The first onFinishInflate then inflates the layout, which fires
 * onViewChanged to find the vote count, checkbox, description and image children and to hook the
 * image click to vote_image(). build() performs that inflation step for views created in code.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MovementThumbVoteItemView_
  extends MovementThumbVoteItemView
  implements HasViews, OnViewChangedListener
{
  /**
   * Stops the layout from being inflated twice, since onFinishInflate can be reached both from
   * build() and from the framework when the view comes from XML.
   */
  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public MovementThumbVoteItemView_(Context context)
  {
    super(context);
    init_();
  }

  public static MovementThumbVoteItemView build(Context context)
  {
    MovementThumbVoteItemView_ instance = new MovementThumbVoteItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public void onFinishInflate()
  {
    if (!this.alreadyInflated_)
    {
      this.alreadyInflated_ = true;
      inflate(getContext(), R.layout.layout_movement_thumb_vote_item_view, this);
      this.onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_()
  {
    // Makes this instance's notifier the current static one so the registration below lands on it,
    // then restores the previous notifier so other views under construction keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    this.displayOption = DisplayOption_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public void onViewChanged(HasViews hasViews)
  {
    this.tv_vote_count = ((TextView)hasViews.findViewById(R.id.tv_vote_count));
    this.cb_thumb_vote = ((CheckBox)hasViews.findViewById(R.id.cb_thumb_vote));
    this.tv_desc = ((TextView)hasViews.findViewById(R.id.tv_desc));
    this.vote_image = ((ImageView)hasViews.findViewById(R.id.vote_image));
    if (this.vote_image != null)
      this.vote_image.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          MovementThumbVoteItemView_.this.vote_image();
        }
      });
  }
}
