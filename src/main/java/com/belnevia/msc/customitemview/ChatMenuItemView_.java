/*
 * Subclass of ChatMenuItemView that inflates the chat menu layout into itself and connects its
 * single button. build constructs an instance and calls onFinishInflate, so the button field is
 * set before bindView runs. The constructor registers a private notifier. The first
 * onFinishInflate inflates the layout and fires that notifier, and onViewChanged then fills the
 * field and routes clicks to chat_item_menu.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatMenuItemView_
    extends ChatMenuItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets onFinishInflate inflate and notify only on its first call.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChatMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChatMenuItemView build(Context context) {
        ChatMenuItemView_ instance = new ChatMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_chat_menu, this);
            // Must follow inflate, otherwise onViewChanged would find no button.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs the private notifier only for the registration, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        chat_item_menu = ((Button) hasViews.findViewById(R.id.chat_item_menu));
        // If the layout has no such button, no click handler is attached.
        if (chat_item_menu!= null) {
            chat_item_menu.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    ChatMenuItemView_.this.chat_item_menu();
                }

            });
        }
    }

}
