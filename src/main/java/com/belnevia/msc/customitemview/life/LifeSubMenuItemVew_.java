/*
 * Inflates layout_life_sub_menu_item_vew once, injects LifeDataService in the constructor and
 * binds gridView by id, so LifeSubMenuItemVew's onFinishInflate finds both ready when it builds
 * its adapter.
 */
package com.belnevia.msc.customitemview.life;

import android.content.Context;
import android.widget.GridView;

import com.belnevia.msc.R;
import com.belnevia.msc.service.LifeDataService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LifeSubMenuItemVew_
    extends LifeSubMenuItemVew
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LifeSubMenuItemVew_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code get no onFinishInflate call from the framework, so build makes that
     * call and the grid adapter exists on return.
     */
    public static LifeSubMenuItemVew build(Context context) {
        LifeSubMenuItemVew_ instance = new LifeSubMenuItemVew_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * The subclass work comes first and super.onFinishInflate last; reversing that would let the
     * parent create the adapter while gridView is still null.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_life_sub_menu_item_vew, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier by swapping it into the static slot for the
        // call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        lifeDataService = LifeDataService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.findViewById(R.id.gridView));
    }

}
