package com.belnevia.msc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.launcher.LauncherHandler;
import com.belnevia.widget.common.LogicFace;
import com.belnevia.widget.common.WebCallback;

/**
 * The guest gate: checkVisitor sends a guest to the login screen and tells the caller to stop.
 * A page that asked for the login (msc://login/<redirect>) is opened once the login succeeds.
 * The state is shared by every instance (the injected one and Visitor_).
 */
public class Visitor implements LogicFace {

    private static Session session;
    private static String redirectUri;
    private static WebCallback webCallback;

    public void bindSession(Session bound) {
        session = bound;
    }

    private static Session session() {
        if (MscGuice.getInjector() != null) {
            session = MscGuice.getInjector().getInstance(Session.class);
        }
        return session;
    }

    public boolean isGuest() {
        Session s = session();
        return s == null || s.isGuest();
    }

    /** True for a guest, who is sent to the login screen; the caller then does nothing more. */
    public boolean checkVisitor(Context context) {
        if (!isGuest()) {
            return false;
        }
        LoginActivity_.IntentBuilder_ login = LoginActivity_.intent(context);
        if (!(context instanceof Activity)) {
            login.flags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        login.start();
        return true;
    }

    /** As checkVisitor(Context); a guest's login then goes on to uri. */
    public boolean checkVisitor(Context context, String uri) {
        if (isGuest()) {
            saveRedirectUri(uri);
        }
        return checkVisitor(context);
    }

    public void saveRedirectUri(String uri) {
        redirectUri = uri;
    }

    /** The open web page, which handles a redirect back to itself; null when it closes. */
    public void registerWebCallback(WebCallback callback) {
        webCallback = callback;
    }

    /**
     * Opens the saved redirect, once. fromLogin: the user has just signed in, so an open web page
     * that asked for the login is given the redirect first.
     */
    public void actionLoginSucceed(Context context, boolean fromLogin) {
        String uri = redirectUri;
        redirectUri = null;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri target = Uri.parse(uri);
        if (fromLogin && webCallback != null) {
            boolean msc = "msc".equals(target.getScheme());
            if (msc ? webCallback.onRedictMscUri(target) : webCallback.onRedictWebUri(target)) {
                return;
            }
        }
        new LauncherHandler().start(context, target, webCallback, "", context instanceof Activity ? 0
                : Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
