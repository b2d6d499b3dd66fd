/*
 * Completes FeedMsgItemView by inflating R.layout.main_fragment_feed_item once, looking up its
 * text and layout views and sending clicks to the three row handlers. The constructor registers
 * this instance as a view-changed listener, and build or the first onFinishInflate then inflates
 * the layout and triggers onViewChanged. bindView uses these views without null checks, so the
 * lookup must run before any bind.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedMsgItemView_
    extends FeedMsgItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps repeated onFinishInflate calls, such as the one build makes, from inflating the layout
     * twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FeedMsgItemView_(Context context) {
        super(context);
        init_();
    }

    public static FeedMsgItemView build(Context context) {
        FeedMsgItemView_ instance = new FeedMsgItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.main_fragment_feed_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Only registers the listener. Unlike the other row views in this package, no resources or
        // helpers are set here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvGroupChatBody = ((TextView) hasViews.findViewById(R.id.tvGroupChatBody));
        layout_feed_private = ((LinearLayout) hasViews.findViewById(R.id.layout_feed_private));
        tv_name_private = ((TextView) hasViews.findViewById(R.id.tv_name_private));
        layout_feed_friend = ((LinearLayout) hasViews.findViewById(R.id.layout_feed_friend));
        tvGroupChatName = ((TextView) hasViews.findViewById(R.id.tvGroupChatName));
        tv_preview_private = ((TextView) hasViews.findViewById(R.id.tv_preview_private));
        tvEmpName = ((TextView) hasViews.findViewById(R.id.tvEmpName));
        tvEmpBody = ((TextView) hasViews.findViewById(R.id.tvEmpBody));
        // The group chat row uses the id layout_feed_group and the EMP row uses view_llChatEmp. If
        // either id is missing, that row simply gets no click handler.
        View view_llGroupChat = hasViews.findViewById(R.id.layout_feed_group);
        if (view_llGroupChat!= null) {
            view_llGroupChat.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedMsgItemView_.this.llGroupChat();
                }

            }
            );
        }
        View view_llChatEmp = hasViews.findViewById(R.id.view_llChatEmp);
        if (view_llChatEmp!= null) {
            view_llChatEmp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedMsgItemView_.this.llChatEmp();
                }

            }
            );
        }
        // The private row is wired through the field itself, so it gets a handler only when the
        // lookup above found it.
        if (layout_feed_private!= null) {
            layout_feed_private.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FeedMsgItemView_.this.layout_feed_private();
                }

            }
            );
        }
    }

}
