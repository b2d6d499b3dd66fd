/*
 * Concrete credit-detail row. The constructor resolves the two amount colors from resources and
 * registers for view notifications, onFinishInflate inflates the row layout once, and
 * onViewChanged binds the five child views by id. Because the colors are resolved at construction,
 * they are ready before any bindView, and build returns a row whose fields are all set.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreditDetailItemView_
    extends CreditDetailItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CreditDetailItemView_(Context context) {
        super(context);
        init_();
    }

    public static CreditDetailItemView build(Context context) {
        CreditDetailItemView_ instance = new CreditDetailItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.listitem_creditdetail, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colors are resolved once per view here instead of on every bind.
        Resources resources_ = getContext().getResources();
        color_amount_negative = resources_.getColor(R.color.color_amount_negative);
        color_amount_positive = resources_.getColor(R.color.color_amount_positive);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Only assigns fields; no click listeners are attached.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titleView = ((TextView) hasViews.findViewById(R.id.tv_title));
        numView = ((TextView) hasViews.findViewById(R.id.tv_num));
        avatarView = ((ImageView) hasViews.findViewById(R.id.iv_avatar));
        subTitleView = ((TextView) hasViews.findViewById(R.id.tv_subtitle));
        timeView = ((TextView) hasViews.findViewById(R.id.tv_date));
    }
}
