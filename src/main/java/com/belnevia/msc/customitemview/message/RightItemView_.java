/*
 * Turns the activity_msg_item_right layout into a RightItemView chat bubble: avatar, HTML text,
 * image, decoration, tag, failure button, progress bar, and a voice-record row with duration text
 * and a GIF. The constructor registers this view on a private notifier and sets DisplayOption_ and
 * UserUtil_ instances. onFinishInflate inflates once, and onViewChanged binds every view and
 * attaches four handlers. The base class's onFinishInflate runs after them.
 */
package com.belnevia.msc.customitemview.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.msc.views.HtmlTextView;
import pl.droidsonroids.gif.GifImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RightItemView_ extends RightItemView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RightItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Callers creating the bubble in code should use build, which makes the onFinishInflate call
     * that binds all views and handlers.
     */
    public static RightItemView build(Context context) {
        RightItemView_ instance = new RightItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_msg_item_right, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during construction, before inflation, so both are ready when the views are bound
        // and the base class first runs.
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        avatarImageView = ((ImageView) hasViews.findViewById(R.id.avatarImageView));
        contentTextView = ((HtmlTextView) hasViews.findViewById(R.id.contentTextView));
        contentImageView = ((ImageView) hasViews.findViewById(R.id.contentImageView));
        decorationView = ((ImageView) hasViews.findViewById(R.id.decorationView));
        // tagContainer is kept as a plain View, so without a cast only View methods such as
        // visibility changes apply to it.
        tagContainer = hasViews.findViewById(R.id.tagContainer);
        tagText = ((TextView) hasViews.findViewById(R.id.tagText));
        failBtn = ((ImageView) hasViews.findViewById(R.id.failBtn));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        layout_record = ((LinearLayout) hasViews.findViewById(R.id.layout_record));
        tv_record_duration = ((TextView) hasViews.findViewById(R.id.tv_record_duration));
        iv_record_duration = ((GifImageView) hasViews.findViewById(R.id.iv_record_duration));
        {
            // failBtn is looked up again here; each handler block finds its own view and skips the
            // listener if the layout lacks it.
            View view = hasViews.findViewById(R.id.failBtn);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RightItemView_.this.failBtnClick();
                    }
                });
            }
        }
        {
            // contentContainer gets both a long-press and a tap handler. Returning true from the
            // long press consumes the event, so a long press runs containerLongClick without also
            // triggering contentClick.
            View view = hasViews.findViewById(R.id.contentContainer);
            if (view != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View view) {
                        RightItemView_.this.containerLongClick();
                        return true;
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.contentContainer);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RightItemView_.this.contentClick();
                    }
                });
            }
        }
        {
            // The avatar image is both a bound field and a tap target routed to avatarClick.
            View view = hasViews.findViewById(R.id.avatarImageView);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RightItemView_.this.avatarClick();
                    }
                });
            }
        }
    }
}
