/*
 * Turns the chat_item_layout layout into a TopicRecommendItem row whose single bound view is
 * tv_topic. Construction registers this view on a private notifier. onFinishInflate inflates once,
 * lets onViewChanged set tv_topic, then calls the base class's onFinishInflate.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicRecommendItem_ extends TopicRecommendItem implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicRecommendItem_(Context context) {
        super(context);
        init_();
    }

    public static TopicRecommendItem build(Context context) {
        TopicRecommendItem_ instance = new TopicRecommendItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guarded so a second call, for example from an inflater after build, neither adds a
        // second copy of the layout nor rebinds tv_topic.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.chat_item_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout lacks tv_topic, and the field is then left null.
        tv_topic = ((TextView) hasViews.findViewById(R.id.tv_topic));
    }
}
