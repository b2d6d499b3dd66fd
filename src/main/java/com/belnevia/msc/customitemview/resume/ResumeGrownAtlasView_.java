/*
 * Inflates resume_grown_atlas_view, gets a WebViewUtil through WebViewUtil_.getInstance_, and
 * binds the web view and the type label. Taps on both the label and view_container go to
 * clickGrowth. The helper is set during construction, before build() inflates, so it already
 * exists when bindView loads the page. Each tap target gets a listener only if its id is found.
 */
package com.belnevia.msc.customitemview.resume;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.utils.WebViewUtil_;
import com.belnevia.msc.views.UnscrollWebView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResumeGrownAtlasView_
        extends ResumeGrownAtlasView
        implements HasViews, OnViewChangedListener
{

    /**
     * Keeps onFinishInflate from inflating twice; after the first pass it only delegates to super.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResumeGrownAtlasView_(Context context) {
        super(context);
        init_();
    }

    public static ResumeGrownAtlasView build(Context context) {
        ResumeGrownAtlasView_ instance = new ResumeGrownAtlasView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.resume_grown_atlas_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set inside init_ with the rest of the construction-time setup, so bindView can use it
        // without a null check.
        webViewUtil = WebViewUtil_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        atlasView = ((UnscrollWebView) hasViews.findViewById(R.id.atlasView));
        tvPtType = ((TextView) hasViews.findViewById(R.id.tvPtType));
        // The label and the container both lead to clickGrowth, so either tap opens the same page.
        if (tvPtType != null) {
            tvPtType.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResumeGrownAtlasView_.this.clickGrowth();
                }
            });
        }
        // Looks up the view_container id, which is separate from the container id used by the
        // other rows.
        View view_container = hasViews.findViewById(R.id.view_container);
        if (view_container!= null) {
            view_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ResumeGrownAtlasView_.this.clickGrowth();
                }
            });
        }
    }

}
