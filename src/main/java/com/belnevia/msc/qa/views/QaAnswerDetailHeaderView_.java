/*
 * Connects QaAnswerDetailHeaderView to its layout resource. The constructor injects UserUtil and
 * DisplayOption. onFinishInflate inflates the layout once and announces it. onViewChanged assigns
 * the seven child views and hooks the avatar and question taps to avatarClick and questionClick.
 * Views built in code should be made with build, since only XML inflation makes the framework call
 * onFinishInflate.
 */
package com.belnevia.msc.qa.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.customitemview.TweetWebViewItemView;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaAnswerDetailHeaderView_ extends QaAnswerDetailHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate call from inflating the layout again and adding duplicate
     * children.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaAnswerDetailHeaderView_(Context context)
    {
        super(context);
        init_();
    }

    /**
     * Runs onFinishInflate right away, so the returned view is inflated and its fields are filled.
     */
    public static QaAnswerDetailHeaderView build(Context context)
    {
        QaAnswerDetailHeaderView_ instance = new QaAnswerDetailHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), 0x7f0300c9, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // This view's notifier is made current only while this view registers and the singletons
        // are assigned, and the old notifier is restored last. The notice from onFinishInflate
        // thus reaches this view's onViewChanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userUtil = UserUtil_.getInstance_(getContext());
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Any id missing from the inflated layout leaves that field null. The avatar and question
     * listeners are set only when those views exist.
     */
    public void onViewChanged(HasViews hasviews)
    {
        statsNumView = (TextView)hasviews.findViewById(0x7f0d0310);
        questionView = (TextView)hasviews.findViewById(0x7f0d030b);
        nameView = (TextView)hasviews.findViewById(0x7f0d030d);
        descriveView = (TextView)hasviews.findViewById(0x7f0d030e);
        htmlBodyView = (TweetWebViewItemView)hasviews.findViewById(0x7f0d0311);
        avatarView = (CircleImageView)hasviews.findViewById(0x7f0d030c);
        decorationView = (ImageView)hasviews.findViewById(0x7f0d01f5);
        if(avatarView != null)
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    QaAnswerDetailHeaderView_.this.avatarClick();
                }

            }
);
        if(questionView != null)
            questionView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    QaAnswerDetailHeaderView_.this.questionClick();
                }

            }
);
    }
}
