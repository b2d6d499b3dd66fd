/*
 * Builds and wires the view of a "fame" item on top of QaMainFameItem. The constructor calls
 * init_, which registers this instance as a view-change listener and injects displayOption. build
 * then calls onFinishInflate, which inflates the layout once and notifies listeners. onViewChanged
 * then looks up the child views into the parent's fields and attaches click handlers. Taps on the
 * avatar and on the container view both go to qa_item_avatar(), and taps on the ask button go to
 * clickAskButton().
 */
package com.belnevia.msc.qa.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaMainFameItem_ extends QaMainFameItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice: build calls onFinishInflate itself, and a later call then
     * skips straight to super.onFinishInflate().
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaMainFameItem_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this rather than the bare constructor, because the constructor does not inflate; without
     * onFinishInflate every view field stays null.
     */
    public static QaMainFameItem build(Context context) {
        QaMainFameItem_ instance = new QaMainFameItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_qa_main_fame_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaces, so the static register call below
        // attaches this listener to this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        // Restores the outer notifier so that construction of an enclosing component keeps its own
        // listener registration.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        qa_item_avatar = ((CircleImageView) hasViews.findViewById(R.id.qa_item_avatar));
        answerStatsView = ((TextView) hasViews.findViewById(R.id.qa_item_fame_stats));
        qa_item_fame_name = ((TextView) hasViews.findViewById(R.id.qa_item_fame_name));
        decorationView = ((ImageView) hasViews.findViewById(R.id.qa_item_role));
        qa_fame_ask_button = ((Button) hasViews.findViewById(R.id.qa_fame_ask_button));
        qa_item_fame_signature = ((TextView) hasViews.findViewById(R.id.qa_item_fame_signature));
        // findViewById returns null when the inflated layout lacks the id, so the listener is
        // skipped instead of throwing.
        if (qa_item_avatar!= null) {
            qa_item_avatar.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    qa_item_avatar();
                }

            }
            );
        }
        // The container view is only looked up to take clicks and is not kept in a field; it
        // shares the avatar's handler.
        View view_qa_item_fame_con = hasViews.findViewById(R.id.qa_item_fame_con);
        if (view_qa_item_fame_con!= null) {
            view_qa_item_fame_con.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    qa_item_avatar();
                }

            }
            );
        }
        if (qa_fame_ask_button!= null) {
            qa_fame_ask_button.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    clickAskButton();
                }

            }
            );
        }
    }

}
