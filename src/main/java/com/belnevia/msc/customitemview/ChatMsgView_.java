/*
 * Subclass of ChatMsgView that prepares its helpers, inflates the chat message layout and wires
 * the row and avatar handlers. The constructor registers a private notifier and fetches the
 * UserUtil and DisplayOption instances, which bindView and bindCert depend on. build then calls
 * onFinishInflate. That inflates the layout once and fires the notifier, so onViewChanged can fill
 * every view field and attach the click, long-click and avatar listeners.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMsgView_
    extends ChatMsgView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets onFinishInflate inflate and notify only on its first call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatMsgView_(Context context) {
        super(context);
        init_();
    }

    public static ChatMsgView build(Context context) {
        ChatMsgView_ instance = new ChatMsgView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_chat_msg, this);
            // Runs after inflate, so that the findViewById calls in onViewChanged succeed.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helpers are set during construction, before any bind, because bindView and bindCert
        // read them.
        userUtil = UserUtil_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        tv_preview = ((TextView) hasViews.findViewById(R.id.tv_preview));
        iv_decoration = ((ImageView) hasViews.findViewById(R.id.iv_decoration));
        iv_tips = ((TextView) hasViews.findViewById(R.id.iv_tips));
        iv_head = ((CircleImageView) hasViews.findViewById(R.id.iv_head));
        tv_time = ((TextView) hasViews.findViewById(R.id.tv_time));
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        // The row gets both a click handler and a long-click handler, and both are skipped if
        // layout_item is missing.
        View view_ = hasViews.findViewById(R.id.layout_item);
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ChatMsgView_.this.layout_item();
                }

            });
            // Returning true consumes the long press, so it is not also reported as an ordinary
            // click.
            view_.setOnLongClickListener(new View.OnLongClickListener() {


                public boolean onLongClick(View view) {
                    ChatMsgView_.this.longClick();
                    return true;
                }

            });
        }
        // Tapping the avatar goes to iv_head instead of the row handler.
        if (iv_head!= null) {
            iv_head.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ChatMsgView_.this.iv_head();
                }

            });
        }
    }

}
