/*
 * Subclass that inflates the ability_group layout into the view and binds tv_title and flowLayout
 * from it. Constructors register this view with its own OnViewChangedNotifier; onFinishInflate
 * inflates once and then notifies, which triggers onViewChanged. build() calls onFinishInflate
 * itself for views created in code.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.views.FlowLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AbilityGroupView_
    extends AbilityGroupView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AbilityGroupView_(Context context) {
        super(context);
        init_();
    }

    public AbilityGroupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static AbilityGroupView build(Context context) {
        AbilityGroupView_ instance = new AbilityGroupView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps a second onFinishInflate call, such as one after build, from inflating
        // the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.ability_group, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier only while registering, then restores the previous one so
        // other views' registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        flowLayout = ((FlowLayout) hasViews.findViewById(R.id.container));
    }

}
