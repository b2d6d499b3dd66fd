/*
 * Subclass of CheckPtOrderView that inflates the check-in order layout into itself and connects
 * its views. build constructs an instance and calls onFinishInflate at once, so fields are set
 * before bindView runs. The constructor registers a private notifier. The first onFinishInflate
 * inflates and fires it, and onViewChanged then fills the fields. onViewChanged also routes taps
 * on the row container, the sign button and the title label to clickSignButton.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckPtOrderView_
    extends CheckPtOrderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Lets the layout be inflated and the fields filled only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckPtOrderView_(Context context) {
        super(context);
        init_();
    }

    public static CheckPtOrderView build(Context context) {
        CheckPtOrderView_ instance = new CheckPtOrderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_check_pt_order, this);
            // Must follow inflate, or every lookup in onViewChanged would return null.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Uses the private notifier only for registration, then restores the one that was active
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void onViewChanged(HasViews hasViews) {
        parttimeNameView = ((TextView) hasViews.findViewById(R.id.parttimeNameView));
        // The ptDescribeView field is filled from the ptEmploymentStaticView id, which matches its
        // @ViewById annotation.
        ptDescribeView = ((TextView) hasViews.findViewById(R.id.ptEmploymentStaticView));
        ptSignButton = ((Button) hasViews.findViewById(R.id.ptSignButton));
        divideView = hasViews.findViewById(R.id.divideView);
        checkinOrderView = ((RelativeLayout) hasViews.findViewById(R.id.checkinOrderView));
        // view_ is used first for the row container and reused below for the title label.
        View view_ = hasViews.findViewById(R.id.view_);
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CheckPtOrderView_.this.clickSignButton();
                }

            });
        }
        if (ptSignButton!= null) {
            ptSignButton.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CheckPtOrderView_.this.clickSignButton();
                }

            });
        }
        // A tap on the title label also calls clickSignButton, so it works like a tap on the
        // button.
        view_ = hasViews.findViewById(R.id.parttimeNameStaticView);
        if (view_!= null) {
            view_.setOnClickListener(new OnClickListener() {


                public void onClick(View view) {
                    CheckPtOrderView_.this.clickSignButton();
                }

            });
        }
    }

}
