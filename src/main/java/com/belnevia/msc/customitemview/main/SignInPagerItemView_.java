/*
 * Builds SignInPagerItemView. init_ resolves the two button colours, and build() inflates the
 * layout. onViewChanged assigns the views and attaches click listeners that forward to the
 * parent's handlers. Colours and views are therefore ready before bindView runs.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SignInPagerItemView_ extends SignInPagerItemView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first inflate, so later onFinishInflate calls skip inflating and run only the
     * parent step.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SignInPagerItemView_(final Context context) {
        super(context);
        init_();
    }

    /**
     * The constructor leaves the view uninflated; build() inflates it and wires its clicks.
     */
    public static SignInPagerItemView build(final Context context) {
        SignInPagerItemView_ instance = new SignInPagerItemView_(context);
        instance.onFinishInflate();

        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_sign_in_pager_itemv, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Colours are read once per view at construction, so bindView only copies ints.
        Resources resources_ = getContext().getResources();
        clickableColor = resources_.getColor(R.color.mh_white);
        unclickableColor = resources_.getColor(R.color.mh_grey_dark);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivSignInPhoto = ((ImageView) hasViews.findViewById(R.id.ivSignInPhoto));
        tvSignInPhoto = ((TextView) hasViews.findViewById(R.id.tvSignInPhoto));
        btnSignIn = ((RelativeLayout) hasViews.findViewById(R.id.btnSignIn));
        tvWorkName = ((TextView) hasViews.findViewById(R.id.tvWorkName));
        // A listener is attached only when the id exists in the layout; otherwise the click
        // handler is never reached.
        if (btnSignIn != null) {
            // Setting a click listener also marks the view clickable; a later setBtnStatus(false)
            // in the parent turns that off again.
            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignInPagerItemView_.this.clickBtnSignin(view);
                }
            });
        }
        // btnScan has no field, so it is looked up here only to wire its click.
        View view_btnScan = hasViews.findViewById(R.id.btnScan);
        if (view_btnScan != null) {
            view_btnScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignInPagerItemView_.this.clickBtnScan(view);
                }
            });
        }
    }

}
