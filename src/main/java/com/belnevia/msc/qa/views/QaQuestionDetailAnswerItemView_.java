/*
 * Builds and wires a QaQuestionDetailAnswerItemView answer row. The constructor's init_ registers
 * this instance with its own notifier and injects displayOption and userUtil. build then calls
 * onFinishInflate, which inflates the answer layout once and notifies onViewChanged to fill the
 * parent's view fields. Only two views take taps: the reply meta view, which runs itemClick, and
 * the avatar, which runs avatarClick. The body and stats views are bound but not clickable.
 */
package com.belnevia.msc.qa.views;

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

public final class QaQuestionDetailAnswerItemView_ extends QaQuestionDetailAnswerItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is reached both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaQuestionDetailAnswerItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Callers should use this so the row is inflated and its fields are set before bindView
     * dereferences them.
     */
    public static QaQuestionDetailAnswerItemView build(Context context) {
        QaQuestionDetailAnswerItemView_ instance = new QaQuestionDetailAnswerItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_qa_question_detail_answer_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The previous notifier is captured so it can be restored after this listener is
        // registered and the singletons are injected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        decorationView = (ImageView) hasViews.findViewById(R.id.qa_item_role);
        nameView = (TextView) hasViews.findViewById(R.id.qa_item_user_name);
        avatarView = (CircleImageView) hasViews.findViewById(R.id.qa_item_avatar);
        bodyView = (TextView) hasViews.findViewById(R.id.qa_item_content);
        statsView = (TextView) hasViews.findViewById(R.id.qa_item_stats);
        describeView = (TextView) hasViews.findViewById(R.id.qa_item_descriebe);
        // The reply meta view is used only as a tap target for itemClick and is not kept in a
        // field; a layout without it simply gets no such handler.
        View replyMetaView = hasViews.findViewById(R.id.replyMetaView);
        if (replyMetaView != null) {
            replyMetaView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    itemClick();
                }

            });
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    avatarClick();
                }

            });
        }
    }
}
