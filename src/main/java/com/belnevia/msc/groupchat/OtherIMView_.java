/*
 * Builds an OtherIMView backed by layout_other_imview. build first constructs the view; its init_
 * registers the view with its own notifier and sets displayOption. build then calls
 * onFinishInflate, which inflates the layout once and fires that notifier, so onViewChanged can
 * look up the base class's view fields and attach the handlers. Each handler delegates to
 * contentClick, containerLongClick or avatarClick.
 */
package com.belnevia.msc.groupchat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.views.HtmlTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class OtherIMView_
    extends OtherIMView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public OtherIMView_(Context context) {
        super(context);
        init_();
    }

    public static OtherIMView build(Context context) {
        OtherIMView_ instance = new OtherIMView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_other_imview, this);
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
        tagText = ((TextView) hasViews.findViewById(R.id.tv_tag));
        tagContainer = hasViews.findViewById(R.id.tag_bg);
        layout_record = ((LinearLayout) hasViews.findViewById(R.id.layout_record));
        iv_record_duration = ((GifImageView) hasViews.findViewById(R.id.iv_record_duration));
        avatarImageView = ((ImageView) hasViews.findViewById(R.id.iv_head));
        tv_record_duration = ((TextView) hasViews.findViewById(R.id.tv_record_duration));
        contentImageView = ((ImageView) hasViews.findViewById(R.id.iv_chat_img));
        tvOrg = ((TextView) hasViews.findViewById(R.id.tv_title));
        contentTextView = ((HtmlTextView) hasViews.findViewById(R.id.tv_groupchat_content));
        View view_contentContainer = hasViews.findViewById(R.id.layout_group_chat);
        if (view_contentContainer != null) {
            // A lookup returns null when the layout lacks that id, so each listener is attached
            // only when its view exists.
            view_contentContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OtherIMView_.this.contentClick();
                }

            }
            );
            view_contentContainer.setOnLongClickListener(new OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    OtherIMView_.this.containerLongClick();
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }

            }
            );
        }
        if (avatarImageView != null) {
            avatarImageView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    OtherIMView_.this.avatarClick();
                }

            }
            );
        }
    }

}
