/*
 * Concrete form of WebViewItemView that wires its helpers and its view. The constructor fills the
 * helper fields. onFinishInflate, reached through build or the framework, inflates
 * item_webview_cell and notifies this instance, so onViewChanged finds the WebView and runs
 * afterViews. getMetaData is moved onto a background task.
 */
package com.belnevia.msc.customitemview;

import android.app.DownloadManager;
import android.content.Context;
import android.webkit.WebView;

import com.belnevia.msc.R;
import com.belnevia.msc.launcher.LauncherHandler_;
import com.belnevia.msc.launcher.MscUriMatch_;
import com.belnevia.msc.utils.HtmlParserUtil_;
import com.belnevia.msc.utils.WebViewUtil_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewItemView_ extends WebViewItemView implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WebViewItemView_(Context context) {
        super(context);
        init_();
    }

    public static WebViewItemView build(Context context) {
        WebViewItemView_ instance = new WebViewItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen once, even when build and the framework both call
        // onFinishInflate.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.item_webview_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is current only while it registers itself, and the previous one
        // is then restored. This way the later notifyViewChanged reaches this listener without
        // changing other views' notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        manager = ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE));
        handler = LauncherHandler_.getInstance_(getContext());
        htmlParserUtil = HtmlParserUtil_.getInstance_(getContext());
        webViewUtil = WebViewUtil_.getInstance_(getContext());
        mscUriMatch = MscUriMatch_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.findViewById(R.id.webView));
        afterViews();
    }

    @Override
    public void getMetaData(final String html) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Parsing and posting run on the executor. Any throwable is handed to the
                    // default uncaught exception handler instead of being dropped.
                    WebViewItemView_.super.getMetaData(html);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
