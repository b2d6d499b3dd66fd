/*
 * Connects MainMarketGridViewItemView to layout_main_market_grid_view_item_view. The constructor
 * injects PlateListDataService, and onFinishInflate inflates once and triggers onViewChanged to
 * bind gridView. Only then does it call the parent's onFinishInflate, which creates the grid
 * adapter from those two fields.
 */
package com.belnevia.msc.customitemview.main;

import android.content.Context;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.service.PlateListDataService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainMarketGridViewItemView_
    extends MainMarketGridViewItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MainMarketGridViewItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build when creating the view in code: it constructs the view and runs onFinishInflate,
     * so the layout, grid and adapter all exist before bindView.
     */
    public static MainMarketGridViewItemView build(Context context) {
        MainMarketGridViewItemView_ instance = new MainMarketGridViewItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Repeat calls skip inflation, but each call still reaches the parent, which makes a fresh
        // adapter.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_main_market_grid_view_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        plateListDataService = PlateListDataService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
    }

}
