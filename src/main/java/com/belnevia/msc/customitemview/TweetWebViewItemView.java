package com.belnevia.msc.customitemview;

import android.app.DownloadManager;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.msc.listhelper.BaseItemModel;
import com.belnevia.widget.utils.StringUtils;

public class TweetWebViewItemView extends BaseItemModel<String> {

    WebView webView;

    LauncherHandler handler;

    DownloadManager manager;

    public TweetWebViewItemView(Context context) {
        super(context);
        MscGuice.getInjector().injectMembers(this);
    }

    public TweetWebViewItemView(Context context, AttributeSet attrs) {
        // This constructor skips Guice injection.
        super(context, attrs);
    }

    void afterViews() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The launcher's result is returned, so true keeps the WebView from loading the
                // URL itself.
                return handler.start(getContext(), url);
            }
        });

    }


    @Override
    public void bindView() {

        // Null or empty content leaves whatever the WebView already shows.
        if (!StringUtils.isEmpty(model.getContent())) {
            if (model.getContent().startsWith("file://")) {
                webView.loadUrl(model.getContent());
            } else {
                // Uses no base URL and treats the markup as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
            }

        }
    }
}
