/*
 * Builds a SelfIMView backed by layout_self_imview. build first constructs the view; its init_
 * registers the view with its own notifier and sets displayOption. build then calls
 * onFinishInflate, which inflates the layout once and triggers onViewChanged. There the base
 * class's view fields and the status views are looked up. The avatar, content, resend button and
 * chat divider handlers are attached, each delegating to the matching SelfIMView method.
 */
package com.belnevia.msc.groupchat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.views.HtmlTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class SelfIMView_
    extends SelfIMView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelfIMView_(Context context) {
        super(context);
        init_();
    }

    public static SelfIMView build(Context context) {
        SelfIMView_ instance = new SelfIMView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_self_imview, this);
            // Must come after inflation, because onViewChanged looks up views inside the newly
            // inflated layout.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier for a moment so the registration below lands on it,
        // then restores the previous one so other views being built keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contentTextView = ((HtmlTextView) hasViews.findViewById(R.id.tv_groupchat_content));
        avatarImageView = ((ImageView) hasViews.findViewById(R.id.iv_head));
        tv_record_duration = ((TextView) hasViews.findViewById(R.id.tv_record_duration));
        contentImageView = ((ImageView) hasViews.findViewById(R.id.iv_chat_img));
        layout_record = ((LinearLayout) hasViews.findViewById(R.id.layout_record));
        tagContainer = hasViews.findViewById(R.id.tag_bg);
        tvOrg = ((TextView) hasViews.findViewById(R.id.tv_title));
        tagText = ((TextView) hasViews.findViewById(R.id.tv_tag));
        iv_record_duration = ((GifImageView) hasViews.findViewById(R.id.iv_record_duration));
        // The progress bar id comes from the widget library's resources, not from the app's R.
        progressBar = ((ProgressBar) hasViews.findViewById(com.belnevia.widget.R.id.progress_bar));
        failBtn = ((ImageView) hasViews.findViewById(R.id.failBtn));
        // A lookup returns null when the layout lacks that id, so each listener is attached only
        // when its view is found.
        if (avatarImageView != null) {
            avatarImageView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfIMView_.this.avatarClick();
                }

            }
            );
        }
        View view_contentContainer = hasViews.findViewById(R.id.layout_group_chat);
        if (view_contentContainer != null) {
            view_contentContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfIMView_.this.contentClick();
                }

            }
            );
            view_contentContainer.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    SelfIMView_.this.containerLongClick();
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }

            }
            );
        }
        if (failBtn != null) {
            failBtn.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Opens the resend confirmation dialog.
                    SelfIMView_.this.failBtnClick();
                }

            }
            );
        }
        View view_layout_chat_div = hasViews.findViewById(R.id.layout_chat_div);
        if (view_layout_chat_div != null) {
            // The chat divider gets the same click and long-click handlers as the content
            // container, so tapping either area behaves the same.
            view_layout_chat_div.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SelfIMView_.this.contentClick();
                }

            }
            );
            view_layout_chat_div.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    SelfIMView_.this.containerLongClick();
                    return true;
                }

            }
            );
        }
    }

}
