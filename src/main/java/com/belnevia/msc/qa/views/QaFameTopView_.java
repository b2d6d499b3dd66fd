/*
 * Connects QaFameTopView to its layout. The constructor injects DisplayOption. build or the
 * framework calls onFinishInflate, which inflates the layout once and sends a notice.
 * onViewChanged then assigns eight child views and ties the ask button's taps to askButtonClick.
 */
package com.belnevia.msc.qa.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QaFameTopView_ extends QaFameTopView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents the layout from being inflated again when onFinishInflate runs a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public QaFameTopView_(Context context)
    {
        super(context);
        init_();
    }

    /**
     * Views created in code need this, because only XML inflation makes the framework call
     * onFinishInflate.
     */
    public static QaFameTopView build(Context context)
    {
        QaFameTopView_ instance = new QaFameTopView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate()
    {
        if(!alreadyInflated_)
        {
            alreadyInflated_ = true;
            inflate(getContext(), 0x7f0300cb, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_()
    {
        // Registration happens while this view's notifier is current, so notifyViewChanged reaches
        // this onViewChanged; the previous notifier is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasviews)
    {
        statsView = (TextView)hasviews.findViewById(0x7f0d0318);
        fameWallView = (ImageView)hasviews.findViewById(0x7f0d0315);
        divideView = hasviews.findViewById(0x7f0d031b);
        introView = (TextView)hasviews.findViewById(0x7f0d0316);
        nameView = (TextView)hasviews.findViewById(0x7f0d030d);
        goodatView = (TextView)hasviews.findViewById(0x7f0d0317);
        avatarView = (CircleImageView)hasviews.findViewById(0x7f0d030c);
        signatureView = (TextView)hasviews.findViewById(0x7f0d031a);
        // The ask button is looked up only to attach its listener, and no field keeps it. If it is
        // absent, no listener is set.
        View view = hasviews.findViewById(0x7f0d0319);
        if(view != null)
            view.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    QaFameTopView_.this.askButtonClick();
                }

            }
);
    }
}
