/*
 * Builds the best-list cell from the best_item_normal layout and wires its fields. build
 * constructs the view and calls onFinishInflate, which inflates the layout into the view once and
 * then fires the notifier. The notifier calls back onViewChanged, which looks up each child and
 * attaches the click handler. The constructor's init_ runs first, so this view is registered on
 * its own notifier and displayOption is set before any binding.
 */
package com.belnevia.msc.customitemview.best;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BestSubjetCellView_
    extends BestSubjetCellView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so repeated calls add the layout and notify only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BestSubjetCellView_(Context context) {
        super(context);
        init_();
    }

    public static BestSubjetCellView build(Context context) {
        BestSubjetCellView_ instance = new BestSubjetCellView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.best_item_normal, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this view's own while the listener registers,
        // then restored, so the registration lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        tv_tag = ((TextView) hasViews.findViewById(R.id.tv_tag));
        tv_biz = ((TextView) hasViews.findViewById(R.id.tv_biz));
        embedded_view = ((BestEmbeddedView) hasViews.findViewById(R.id.embedded_view));
        tv_status = ((TextView) hasViews.findViewById(R.id.tv_status));
        tv_title = ((TextView) hasViews.findViewById(R.id.tv_title));
        tv_content = ((TextView) hasViews.findViewById(R.id.tv_content));
        View view_best_item = hasViews.findViewById(R.id.best_item);
        // A layout without a best_item view gets no click handler; otherwise a click calls
        // best_item.
        if (view_best_item!= null) {
            view_best_item.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    best_item();
                }

            });
        }
    }

}
