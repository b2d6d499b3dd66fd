/*
 * WebView that is configured fully in its constructor: members are injected through MscGuice, the
 * settings are applied, and a plain WebChromeClient is installed. Every single-argument loadUrl
 * call goes through the two-argument overload with an empty header map.
 */
package com.belnevia.msc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 预设常用设置并在 UserAgent 中附加应用版本的 WebView
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection runs before init, so injected members are set before the settings and the
        // client are configured.
        MscGuice.getInjector().injectMembers(this);
        init();

        setWebChromeClient(new WebChromeClient());

    }

    private void init() {
        WebSettings webSettings = getSettings();

        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE loads pages from the network instead of the cache, even though the app
        // cache is switched on above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        webSettings.setDomStorageEnabled(true);
        StringBuilder builder = new StringBuilder(webSettings.getUserAgentString());
        // The existing user agent is kept and a space, "msc/" and the app version from CommonUtil
        // are appended after it.
        builder.append(" ").append("msc").append("/").append(CommonUtil.getVersion(getContext()));
        webSettings.setUserAgentString(builder.toString());
    }

    @Override
    public void loadUrl(String url) {
        // A fresh empty map is passed on each call, so no extra request headers are added.
        Map<String, String> header = new HashMap<>();
        this.loadUrl(url, header);

    }


}
