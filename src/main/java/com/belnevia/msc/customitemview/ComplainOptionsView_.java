/*
 * Concrete complaint-options view. Construction fetches the complaint service and registers for
 * view notifications; onFinishInflate inflates the options layout once and fires the notification;
 * onViewChanged binds the grid and calls afterViews. The adapter therefore exists by the time
 * build returns, and the required order is constructor, inflation, binding, then any bindView
 * call.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;

import com.belnevia.msc.R;
import com.belnevia.msc.service.ComplainService_;
import com.belnevia.msc.views.UnScrollGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComplainOptionsView_
    extends ComplainOptionsView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ComplainOptionsView_(Context context) {
        super(context);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_complain_options, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current so that the registration attaches here, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        complainService = ComplainService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ComplainOptionsView build(Context context) {
        ComplainOptionsView_ instance = new ComplainOptionsView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The grid must be bound before afterViews, because afterViews sets the adapter on it.
        gridView = ((UnScrollGridView) hasViews.findViewById(R.id.gv_options));
        afterViews();
    }
}
