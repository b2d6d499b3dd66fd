/*
 * Subclass that inflates the filter group layout once, then assigns the title and flow layout
 * fields through the notifier callback. build calls onFinishInflate directly; the AttributeSet
 * constructor covers creation from layout XML, where the framework calls onFinishInflate.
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

public final class PtFilterGroupView_
        extends PtFilterGroupView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtFilterGroupView_(Context context) {
        super(context);
        init_();
    }

    public PtFilterGroupView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static PtFilterGroupView build(Context context) {
        PtFilterGroupView_ instance = new PtFilterGroupView_(context);

        instance.onFinishInflate();

        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_pt_filter_group_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier just for the registration, then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        flowLayout = ((FlowLayout) hasViews.findViewById(R.id.flowLayout));
    }

}
