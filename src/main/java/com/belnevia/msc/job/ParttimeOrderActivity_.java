/*
 * Subclass of ParttimeOrderActivity that supplies four helper singletons, binds the operator
 * buttons, the web view, the empty view and the divider, and routes button taps to the matching
 * base methods before calling afterViews. A local broadcast receiver for the refresh-order action
 * is registered in init_ and removed in onDestroy. Every such broadcast is passed to updateOrder.
 * The "orderId" extra is read before the base onCreate and on every setIntent. IntentBuilder_
 * writes that same key.
 */
package com.belnevia.msc.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.utils.HtmlParserUtil_;
import com.belnevia.msc.utils.Visitor_;
import com.belnevia.msc.utils.WebViewUtil_;
import com.belnevia.widget.views.DynamicEmptyView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ParttimeOrderActivity_ extends ParttimeOrderActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled with its single action in init_, before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching local broadcast, with its intent, to updateOrder.
     * LocalBroadcastManager delivers these within this process only, on the main thread.
     */
    private final BroadcastReceiver updateOrderReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ParttimeOrderActivity_.this.updateOrder(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current so the listener registration in init_ attaches to it, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_order_parttime);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The helpers are assigned before the base onCreate, so the base can use them from its
        // first line.
        visitor = Visitor_.getInstance_(this);
        webViewUtil = WebViewUtil_.getInstance_(this);
        htmlParserUtil = HtmlParserUtil_.getInstance_(this);
        launcherHandler = LauncherHandler_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("com.belnevia.msc.action.refreshOrder");
        // The receiver is live from before the base onCreate until onDestroy, so updateOrder can
        // be called before the layout exists and the view fields are bound.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateOrderReceiver_, intentFilter1_);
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
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ParttimeOrderActivity_.IntentBuilder_ intent(Context context) {
        return new ParttimeOrderActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels below 5, the first back key event calls onBackPressed, and the event
        // is still passed to the base handler.
        if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btn_left = ((Button) hasViews.findViewById(R.id.btn_left));
        // btn_right and btn_middle are bound as TextView, so their layout views must be TextView
        // or a subclass, or the cast fails.
        btn_right = ((TextView) hasViews.findViewById(R.id.btn_right));
        btn_middle = ((TextView) hasViews.findViewById(R.id.btn_middle));
        tv_body = ((WebView) hasViews.findViewById(R.id.wv_webview));
        dynamicEmptyView = ((DynamicEmptyView) hasViews.findViewById(R.id.de_dynamic));
        ll_operator = ((LinearLayout) hasViews.findViewById(R.id.ll_operator));
        // vi_divide is bound as a plain View, so no cast can fail here.
        vi_divide = hasViews.findViewById(R.id.vi_divide);
        {
            View view = hasViews.findViewById(R.id.btn_right);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimeOrderActivity_.this.btn_right();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_middle);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimeOrderActivity_.this.btn_middle();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.btn_left);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ParttimeOrderActivity_.this.btn_left();
                    }
                });
            }
        }
        // Runs after all fields and listeners are set; any field whose id is missing from the
        // layout is null at this point.
        afterViews();
    }

    private void injectExtras_() {
        // orderId changes only when the extra is present; otherwise it keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("orderId")) {
                orderId = extras_.getLong("orderId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base onDestroy stops updateOrder from being called on a
        // destroyed activity; the receiver was registered once in init_.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateOrderReceiver_);
        super.onDestroy();
    }

    /**
     * The orderId setter stores a long under the key that injectExtras_ reads with getLong.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ParttimeOrderActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ParttimeOrderActivity_.class);
        }

        public ParttimeOrderActivity_.IntentBuilder_ orderId(long orderId) {
            return super.extra("orderId", orderId);
        }
    }
}
