/*
 * Builds and wires a QaMainItemView question row. The constructor's init_ registers this instance
 * with its own notifier and injects displayOption and userUtil. build then triggers
 * onFinishInflate, which inflates the row layout once and fires onViewChanged to fill the parent's
 * view fields and attach click handlers. Taps on the question text go to questionClick. Taps on
 * either the answer text or the answer segment go to answerClick. The tag line goes to
 * categoryClick and the avatar goes to avatarClick.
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

public final class QaMainItemView_ extends QaMainItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so a second onFinishInflate call, from build and then from the
     * framework, does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaMainItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns a fully inflated row; the constructor alone leaves the view fields null until
     * onFinishInflate runs.
     */
    public static QaMainItemView build(Context context) {
        QaMainItemView_ instance = new QaMainItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_qa_main_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this instance's notifier makes the static register call bind this listener
        // to it; the previous notifier is put back at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        // userUtil must be set before bindView, because bindCert and avatarClick call it on every
        // answer user.
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        timeView = (TextView) hasViews.findViewById(R.id.timeView);
        answerTextView = (TextView) hasViews.findViewById(R.id.answerTextView);
        tagsView = (TextView) hasViews.findViewById(R.id.tagsView);
        decorationView = (ImageView) hasViews.findViewById(R.id.qa_item_role);
        avatarView = (CircleImageView) hasViews.findViewById(R.id.qa_item_avatar);
        questionTextView = (TextView) hasViews.findViewById(R.id.questionTextView);
        statsNumView = (TextView) hasViews.findViewById(R.id.statsNumView);
        // Each listener is attached only if its view exists in the layout, since findViewById
        // returns null for an absent id.
        if (questionTextView != null) {
            questionTextView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    questionClick();
                }

            });
        }
        if (answerTextView != null) {
            answerTextView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    answerClick();
                }

            });
        }
        // The answer segment is not stored; it is only a larger tap target that runs the same
        // answerClick as the answer text.
        View answer_segment_layout = hasViews.findViewById(R.id.answer_segment_layout);
        if (answer_segment_layout != null) {
            answer_segment_layout.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    answerClick();
                }

            });
        }
        if (tagsView != null) {
            tagsView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    categoryClick();
                }

            });
        }
        if (avatarView!= null) {
            avatarView.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    avatarClick();
                }

            });
        }
    }

}
