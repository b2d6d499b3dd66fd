/*
 * Connects QaAnswerDetailFameHeaderView to its layout. The constructor injects the DisplayOption
 * and UserUtil singletons. onFinishInflate inflates the layout once and sends a view-changed
 * notice. onViewChanged then assigns the child views by id and routes the avatar and question taps
 * to the parent's click methods. A view made in code must come from build, because the framework
 * calls onFinishInflate only for views inflated from XML.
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

public final class QaAnswerDetailFameHeaderView_ extends QaAnswerDetailFameHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Becomes true on the first onFinishInflate, so the layout is added and the children looked up
     * just once, even if the method runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaAnswerDetailFameHeaderView_(Context context)
    {
        super(context);
        init_();
    }

    /**
     * Returns the parent type, but the instance is already inflated and its fields are assigned,
     * ready for bindView.
     */
    public static QaAnswerDetailFameHeaderView build(Context context)
    {
        QaAnswerDetailFameHeaderView_ instance = new QaAnswerDetailFameHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), 0x7f0300c8, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // replaceNotifier makes this instance's notifier the current one and hands back the old
        // one. The registration on the next line therefore lands on this view's own notifier. The
        // old notifier is put back only after the singletons are set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Called through notifyViewChanged after the layout is inflated. An id absent from the layout
     * leaves its field null, and each click listener is attached only if its view was found.
     */
    public void onViewChanged(HasViews hasviews)
    {
        decorationView = (ImageView)hasviews.findViewById(0x7f0d01f5);
        htmlBodyView = (TweetWebViewItemView)hasviews.findViewById(0x7f0d0311);
        questionView = (TextView)hasviews.findViewById(0x7f0d030b);
        descriveView = (TextView)hasviews.findViewById(0x7f0d030e);
        nameView = (TextView)hasviews.findViewById(0x7f0d030d);
        avatarView = (CircleImageView)hasviews.findViewById(0x7f0d030c);
        statsNumView = (TextView)hasviews.findViewById(0x7f0d0310);
        if(avatarView != null)
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    QaAnswerDetailFameHeaderView_.this.avatarClick();
                }

            }
);
        if(questionView != null)
            questionView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    QaAnswerDetailFameHeaderView_.this.questionClick();
                }

            }
);
    }
}
