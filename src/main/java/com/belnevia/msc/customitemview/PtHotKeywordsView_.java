/*
 * Builds the hot-keywords block in code: a title and a FlowLayout. The first onFinishInflate
 * inflates pt_hot_keywords_view into the view. The instance's notifier then calls onViewChanged,
 * which stores both views. init_ registers that listener on the notifier in the constructor. build
 * runs the inflation that the framework leaves out for views made with new.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.views.FlowLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtHotKeywordsView_ extends PtHotKeywordsView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtHotKeywordsView_(Context context) {
        super(context);
        init_();
    }

    public static PtHotKeywordsView build(Context context) {
        PtHotKeywordsView_ instance = new PtHotKeywordsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Inflates at most once, even if this method is called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pt_hot_keywords_view, this);
            // Fires onViewChanged so that both fields are set before the parent's onFinishInflate
            // runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap makes this instance's notifier current for the registration. The restore puts
        // back whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The cast assumes the view with id flowLayout is a FlowLayout. A missing id leaves the
        // field null.
        flowLayout = ((FlowLayout) hasViews.findViewById(R.id.flowLayout));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
    }
}
