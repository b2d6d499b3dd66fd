/*
 * Inflates tip_item_view into a TipItemView. It registers no listener, so notifyViewChanged binds
 * nothing. TipItemView's own onFinishInflate looks up tv_tip itself, which works only because the
 * layout is inflated before that super call.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipItemView_
    extends TipItemView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TipItemView_(Context context) {
        super(context);
        init_();
    }

    public static TipItemView build(Context context) {
        TipItemView_ instance = new TipItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.tip_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in and straight back out with nothing registered, so it has no
        // effect on this view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
