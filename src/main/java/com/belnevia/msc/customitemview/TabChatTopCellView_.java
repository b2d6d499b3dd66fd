/*
 * Subclass of TabChatTopCellView that inflates the item_chat_top_cell layout, looks up the
 * annotated views by id and attaches click listeners to the three entry areas. The constructor
 * runs init_, which registers this view with its own OnViewChangedNotifier and fetches the
 * LauncherHandler bean. build then calls onFinishInflate, which inflates once and notifies the
 * listener, so onViewChanged fills the fields. Instances must therefore come from build, or be
 * inflated, before bindView is called.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TabChatTopCellView_
    extends TabChatTopCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * onFinishInflate can be reached from build and from XML inflation; this flag keeps the
     * children from being added twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TabChatTopCellView_(Context context) {
        super(context);
        init_();
    }

    public static TabChatTopCellView build(Context context) {
        TabChatTopCellView_ instance = new TabChatTopCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_chat_top_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped to this instance's own while registering, then restored,
        // so the listener lands only on this view's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        launcherHandler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Several field names differ from their layout ids, e.g. tvWithMeCount reads
        // tv_content_count; an id absent from the layout leaves its field null.
        tvWithMeBody = ((TextView) hasViews.findViewById(R.id.tv_withme_body));
        tvWithMeCount = ((TextView) hasViews.findViewById(R.id.tv_content_count));
        tvDiaryCount = ((TextView) hasViews.findViewById(R.id.tv_diary_count));
        tv_preview_friend = ((TextView) hasViews.findViewById(R.id.tv_preview_friend));
        tv_name_friend = ((TextView) hasViews.findViewById(R.id.tv_name_friend));
        tvDiaryBody = ((TextView) hasViews.findViewById(R.id.tv_diary_body));
        View view_ = hasViews.findViewById(R.id.layout_feed_friend);
        // Each listener is attached only when its id exists in the inflated layout; the diary area
        // uses the id rl_dr_diary but forwards to clickDiary.
        if (view_!= null) {
            view_ .setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TabChatTopCellView_.this.layout_feed_friend();
                }

            }
            );
        }
        view_ = hasViews.findViewById(R.id.rl_dr_diary);
        if (view_ != null) {
            view_.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TabChatTopCellView_.this.clickDiary();
                }

            });
        }
        view_ = hasViews.findViewById(R.id.layout_feed_with_me);
        if (view_ != null) {
            view_.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    TabChatTopCellView_.this.layout_feed_with_me();
                }

            });
        }
    }

}
