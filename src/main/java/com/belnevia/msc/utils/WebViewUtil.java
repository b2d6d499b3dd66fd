/*
 * The configured preference "webUrl" names the app's web server. loadCookieUrl writes a cookie for
 * a URL only when that URL's scheme and host match this server, and it loads the URL either way.
 * loadHtmlBody uses the same server as its base URL.
 */
package com.belnevia.msc.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;

/** Loads the app's web pages signed in: the session token goes along as the cookie "token". */
public class WebViewUtil {

    @SuppressWarnings("deprecation")
    public void loadCookieUrl(Context context, WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String webUrl = AppUtils.getPrefConfig(context, "webUrl");
        Uri webUri = webUrl == null ? null : Uri.parse(webUrl);
        // Scheme and host are compared ignoring case, and port and path are not compared. A URL
        // that differs only in the letter case of its host passes, while one with another scheme
        // fails. With no webUrl configured or no injector, the page loads without the cookie.
        if (webUri != null && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(webUri.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(webUri.getHost())
                && MscGuice.getInjector() != null) {
            Session session = MscGuice.getInjector().getInstance(Session.class);
            // CookieSyncManager.getInstance below needs createInstance to have run first; sync
            // then flushes the cookie before loadUrl.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // The cookie is set for scheme plus host with path /, so every page on that server
            // receives it.
            cookieManager.setCookie(uri.getScheme() + "://" + uri.getHost(), "token=" + session.getToken() + "; path=/");
            CookieSyncManager.getInstance().sync();
        }
        webView.loadUrl(url);
    }

    /** Shows an HTML fragment, its relative links resolved against the web server. */
    public void loadHtmlBody(WebView webView, String body) {
        webView.loadDataWithBaseURL(AppUtils.getPrefConfig(webView.getContext(), "webUrl"), body == null ? "" : body,
                "text/html", "utf-8", null);
    }
}
