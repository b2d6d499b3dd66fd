/*
 * Subclass that inflates layout_private_msg_view into the row and fetches the DisplayOption and
 * UserUtil singletons. It then binds the six views by id and routes avatar clicks to iv_head, row
 * clicks to layout_item and long presses to longClick. The Guice injection in the parent
 * constructor has already run when init_ starts.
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

public final class PrivateMsgView_
    extends PrivateMsgView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PrivateMsgView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view built in code gets no onFinishInflate from the framework, so build triggers it;
     * bindView needs the views found there.
     */
    public static PrivateMsgView build(Context context) {
        PrivateMsgView_ instance = new PrivateMsgView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time when onFinishInflate is reached again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_private_msg_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view with its own notifier only during setup, then restores the previous
        // notifier so an enclosing setup is not disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        iv_head = ((CircleImageView) hasViews.findViewById(R.id.iv_head));
        tv_preview = ((TextView) hasViews.findViewById(R.id.tv_preview));
        iv_decoration = ((ImageView) hasViews.findViewById(R.id.iv_decoration));
        // The time field is bound to the timeTextView id.
        tv_time = ((TextView) hasViews.findViewById(R.id.timeTextView));
        iv_tips = ((TextView) hasViews.findViewById(R.id.iv_tips));
        tv_name = ((TextView) hasViews.findViewById(R.id.tv_name));
        // Each listener is attached only when its view exists in the layout; a missing id leaves
        // the field null.
        if (iv_head!= null) {
            iv_head.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrivateMsgView_.this.iv_head();
                }

            });
        }
        View view_layout_item = hasViews.findViewById(R.id.view_layout_item);
        if (view_layout_item!= null) {
            view_layout_item.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PrivateMsgView_.this.layout_item();
                }

            });
            view_layout_item .setOnLongClickListener(new View.OnLongClickListener() {


                @Override
                public boolean onLongClick(View view) {
                    PrivateMsgView_.this.longClick();
                    // Returning true consumes the long press, so the ordinary click on the same
                    // row does not also open the chat.
                    return true;
                }

            });
        }
    }

}
