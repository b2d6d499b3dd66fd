/*
 * Completes QaCategoryQuestionsTopView when it is inflated from XML. It takes the AttributeSet
 * constructor, and the framework calls onFinishInflate once the tag is read. That method inflates
 * this view's own layout into it a single time and sends a notice, and onViewChanged uses it to
 * assign the five child views. No build method or click handler exists here, so the view is meant
 * to be declared in a layout.
 */
package com.belnevia.msc.qa.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaCategoryQuestionsTopView_ extends QaCategoryQuestionsTopView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the inner layout from being inflated twice if onFinishInflate is called more than
     * once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaCategoryQuestionsTopView_(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init_();
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), 0x7f0300c4, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Swaps in this view's notifier so that registration attaches to it, injects
        // DisplayOption, and then puts the previous notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Only assigns the fields; ids missing from the layout leave them null.
     */
    public void onViewChanged(HasViews hasviews)
    {
        categoryImageView = (ImageView)hasviews.findViewById(0x7f0d0303);
        describeView = (TextView)hasviews.findViewById(0x7f0d0305);
        answerNumView = (TextView)hasviews.findViewById(0x7f0d0307);
        nameView = (TextView)hasviews.findViewById(0x7f0d0304);
        questionNumView = (TextView)hasviews.findViewById(0x7f0d0306);
    }
}
