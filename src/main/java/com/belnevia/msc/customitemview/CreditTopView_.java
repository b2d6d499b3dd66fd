/*
 * Concrete credit header, inflated from XML through the two-argument constructor. Construction
 * obtains the display options and user helper and registers for view notifications. The
 * framework's onFinishInflate call then inflates the header layout into this view and fires the
 * notification, so onViewChanged binds the badge, description, points and avatar views. bindView
 * relies on all four being bound first.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;
import com.belnevia.msc.utils.UserUtil_;
import com.belnevia.widget.views.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditTopView_
    extends CreditTopView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CreditTopView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        // Keeps the inner layout from being inflated twice if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_credittops, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both helpers are fetched before inflation, so image loading and bindCert can use them as
        // soon as the views are bound.
        displayOption = DisplayOption_.getInstance_(getContext());
        userUtil = UserUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_decoration = ((ImageView) hasViews.findViewById(R.id.iv_user_cert));
        creditDescView = ((TextView) hasViews.findViewById(R.id.credit_desc));
        creditPointsView = ((TextView) hasViews.findViewById(R.id.credit_point));
        avatarView = ((CircleImageView) hasViews.findViewById(R.id.iv_avatar));
    }
}
