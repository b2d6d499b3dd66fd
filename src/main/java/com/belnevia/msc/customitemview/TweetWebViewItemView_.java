/*
 * Completes TweetWebViewItemView. init_ assigns the launcher handler and the system
 * DownloadManager, and onFinishInflate inflates the layout once. onViewChanged then finds the
 * WebView and calls afterViews to install its client. build creates an instance and inflates it at
 * once.
 */
package com.belnevia.msc.customitemview;

import com.belnevia.msc.R;
import android.app.DownloadManager;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.belnevia.msc.launcher.LauncherHandler_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TweetWebViewItemView_ extends TweetWebViewItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Stops a repeated onFinishInflate call from inflating the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TweetWebViewItemView_(Context context) {
        super(context);
        init_();
    }

    public TweetWebViewItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute-set constructor also runs init_, so instances inflated from XML get the
        // launcher and download manager too.
        init_();
    }

    public static TweetWebViewItemView build(Context context) {
        TweetWebViewItemView_ instance = new TweetWebViewItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_tweet_web_view_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier for the registration below and restores the previous one
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        handler = LauncherHandler_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = (WebView) hasViews.findViewById(R.id.webView);
        // afterViews must follow the lookup, because it sets the client on webView.
        afterViews();
    }

}
