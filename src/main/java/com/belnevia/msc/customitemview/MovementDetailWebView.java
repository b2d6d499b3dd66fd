/*
 * Shows an activity's HTML body inside a WebView and sends every link the user taps to
 * LauncherHandler instead of loading it in place. The webview and handler fields are filled in by
 * MovementDetailWebView_, which also calls afterViews once the WebView has been found.
 */
package com.belnevia.msc.customitemview;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.msc.openapi.activity.TActivity;

public class MovementDetailWebView extends BaseItemModel<TActivity> {

    WebView webview;

    LauncherHandler handler;

    public MovementDetailWebView(Context context) {
        super(context);
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from navigating itself, so
     * the displayed body stays on screen while handler.start handles the URL.
     */
    void afterViews() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("Msc", "MovemoentDetailWebView url:" + url);
                handler.start(getContext(), url);
                return true;
            }
        });
    }

    @Override
    public void bindView() {
        TActivity tActivity = model.getContent();
        String url = tActivity.getContent().getBody();
        // The body string is HTML markup, not an address, so it is loaded as data with text/html
        // and UTF-8 and no base URL.
        webview.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
    }
}
