/*
 * Subclass that inflates the merchant header layout into itself, fills the inherited view fields,
 * injects the shared DisplayOption and connects the click handlers. Construction runs init_, which
 * registers this object as the view-change listener. The first onFinishInflate inflates the layout
 * and fires the notifier, whose callback onViewChanged does the lookups and sets up the listeners.
 * build is the entry point for views made in code, and the inflation flag keeps a later framework
 * call from inflating twice.
 */
package com.belnevia.msc.job.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.display.DisplayOption_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PtMerchantHeaderView_
    extends PtMerchantHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards inflation so that onFinishInflate, whether called by build or by the framework, adds
     * the layout only once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PtMerchantHeaderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Returns the base type, but the instance is this subclass with its views already looked up.
     */
    public static PtMerchantHeaderView build(Context context) {
        PtMerchantHeaderView_ instance = new PtMerchantHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.pt_merchant_header_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only during registration and the DisplayOption
        // fetch, and then the caller's notifier is restored, so nested construction doesn't leave
        // this one installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        displayOption = DisplayOption_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the id named on that field in the parent; findViewById
        // returns null for an id the layout doesn't have.
        iv_album_second = ((ImageView) hasViews.findViewById(R.id.iv_album_second));
        tvTrust = ((TextView) hasViews.findViewById(R.id.tv_trust));
        tvPoints = ((TextView) hasViews.findViewById(R.id.tv_points));
        tv_company_name = ((TextView) hasViews.findViewById(R.id.tv_company_name));
        tvRatingNum = ((TextView) hasViews.findViewById(R.id.tv_rating_num));
        layout_address = ((RelativeLayout) hasViews.findViewById(R.id.layout_address));
        layout_intro = ((RelativeLayout) hasViews.findViewById(R.id.layout_intro));
        layout_company_album = ((RelativeLayout) hasViews.findViewById(R.id.layout_company_album));
        tvAuthentication = ((TextView) hasViews.findViewById(R.id.tv_authentication));
        tv_company_address = ((TextView) hasViews.findViewById(R.id.tv_company_address));
        iv_album_third = ((ImageView) hasViews.findViewById(R.id.iv_album_third));
        iv_album_first = ((ImageView) hasViews.findViewById(R.id.iv_album_first));
        payoffRatingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBarPayoff));
        divideAlbum = ((ImageView) hasViews.findViewById(R.id.divide_album));
        businessAttitudeRatingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBarMerchantAttitude));
        tv_company_intro = ((TextView) hasViews.findViewById(R.id.tv_company_intro));
        divideIntro = ((ImageView) hasViews.findViewById(R.id.divide_intro));
        divideAddress = ((ImageView) hasViews.findViewById(R.id.divide_address));
        layout_comments = ((RelativeLayout) hasViews.findViewById(R.id.layout_comments));
        describeMatchRatingBar = ((RatingBar) hasViews.findViewById(R.id.ratingBarEmployeeMatch));
        // Listeners are attached only to views that exist. Each listener forwards to the parent's
        // click method, so behavior changes belong in the parent class.
        if (iv_album_third!= null) {
            iv_album_third.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Opens the gallery at the third photo through the parent handler.
                    PtMerchantHeaderView_.this.iv_album_third();
                }

            });
        }
        if (iv_album_second!= null) {
            iv_album_second.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PtMerchantHeaderView_.this.iv_album_second();
                }

            });
        }
        if (layout_comments!= null) {
            layout_comments.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Opens the comments screen for the bound employer.
                    PtMerchantHeaderView_.this.layout_comments();
                }

            });
        }
        if (iv_album_first!= null) {
            iv_album_first.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PtMerchantHeaderView_.this.iv_album_first();
                }

            });
        }
    }

}
