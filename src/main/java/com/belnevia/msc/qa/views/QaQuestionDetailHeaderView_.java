/*
 * Builds the question detail header view in code. Construction looks up two helper instances and
 * registers this view as a listener. Build, or the framework's inflation callback, then inflates
 * the header layout once. The notification that follows binds the question, decoration, avatar,
 * tag and body views, and routes avatar and tag taps to the inherited avatarClick and
 * categoryClick handlers.
 */
package com.belnevia.msc.qa.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.customitemview.TweetWebViewItemView;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaQuestionDetailHeaderView_
        extends QaQuestionDetailHeaderView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice, since build calls onFinishInflate itself and the
     * framework may call it as well.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Holds the listeners registered in init_. It fires only after the layout is inflated, so
     * onViewChanged always sees existing child views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public QaQuestionDetailHeaderView_(Context context)
    {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view made with new is never inflated from XML.
     * Without that call, the layout and the view fields would stay empty.
     */
    public static QaQuestionDetailHeaderView build(Context context)
    {
        QaQuestionDetailHeaderView_ instance = new QaQuestionDetailHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate()
    {
        if (!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.activity_qa_question_detail_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swaps in this view's notifier so that the static registration below attaches this
        // listener to it. The earlier notifier is restored at the end so that any outer view keeps
        // its own registrations.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        questionView = ((TextView) hasViews.findViewById(R.id.qa_activity_question_detail_tv_question));
        decorationView = ((ImageView) hasViews.findViewById(R.id.activity_post_detail_view_decoration));
        avatarView = ((CircleImageView) hasViews.findViewById(R.id.activity_post_detail_iv_avatar));
        tagsView = ((TextView) hasViews.findViewById(R.id.qa_activity_question_detail_tv_tag));
        htmlBody = ((TweetWebViewItemView) hasViews.findViewById(R.id.qa_activity_question_detail_iv_body));
        // findViewById returns null for an id absent from the inflated layout. That is why each
        // listener is attached only after a null check.
        if (avatarView != null)
        {
            avatarView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    QaQuestionDetailHeaderView_.this.avatarClick();
                }
            });
        }
        if (tagsView != null)
        {
            tagsView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    QaQuestionDetailHeaderView_.this.categoryClick();
                }
            });
        }
    }
}
