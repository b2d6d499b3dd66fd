/*
 * Subclass that inflates choose_title_item_view into this row once and then lets the parent find
 * its title view.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseTitleItemView_
    extends ChooseTitleItemView
    implements HasViews
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChooseTitleItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Inflates right away, since the constructor does not.
     */
    public static ChooseTitleItemView build(Context context) {
        ChooseTitleItemView_ instance = new ChooseTitleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.choose_title_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after inflating, so the parent's findViewById sees the inflated title view.
        super.onFinishInflate();
    }

    /**
     * Only swaps this view's notifier in and straight back out; nothing registers, as this row
     * binds no fields or clicks here.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
}
