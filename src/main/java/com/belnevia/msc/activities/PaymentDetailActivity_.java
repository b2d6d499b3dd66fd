/*
 * Adds AndroidAnnotations wiring to PaymentDetailActivity. Before the superclass onCreate it sets
 * paymentListService to the PaymentListService_ instance and page to the Page_ instance. After
 * onCreate, it sets the activity_payment_detail layout, which fires onViewChanged. That callback
 * binds the DynamicEmptyView and the PullToRefreshListView, turns item clicks on the list into
 * myListItemClicked calls with the clicked entity, and then calls afterViews(). IntentBuilder_
 * builds intents for this class and starts them from a Context.
 */
package com.belnevia.msc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belnevia.msc.R;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.pay.TTransaction;
import com.belnevia.msc.service.PaymentListService_;
import com.belnevia.msc.utils.Page_;
import com.belnevia.widget.views.DynamicEmptyView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentDetailActivity_
    extends PaymentDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is switched to this instance's own, so that init_ registers the
        // activity on it. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // paymentListService and page are already set when the superclass onCreate runs, but the
        // view fields are not yet bound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. setContentView fires the instance's
        // notifier field, which holds this activity, so onViewChanged runs.
        setContentView(R.layout.activity_payment_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        paymentListService = PaymentListService_.getInstance_(this);
        page = Page_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Notifying after the superclass call lets onViewChanged find the list and empty view in
        // the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PaymentDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, a non-repeated back key calls onBackPressed by hand. The event is
        // still passed on to super.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.dynamicEmptyView));
        list_view = ((PullToRefreshListView) hasViews.findViewById(R.id.list_view));
        // If the layout has no list_view, no item click handler is installed.
        if (list_view!= null) {
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is taken from the clicked AdapterView's own adapter at the given
                    // position. It is cast without a check, so an adapter holding items of any
                    // other type would throw ClassCastException here.
                    PaymentDetailActivity_.this.myListItemClicked(((SimpleItemEntity<TTransaction>) parent.getAdapter().getItem(position)));
                }

            });
        }
        // afterViews() runs after both view fields and the click listener are set, and after the
        // two injected instances from init_ are in place.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentDetailActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A support fragment is tried first, then a framework fragment. With neither set, the
            // superclass starts the intent from the context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    super.startForResult(requestCode);
                }
            }
        }

    }

}
