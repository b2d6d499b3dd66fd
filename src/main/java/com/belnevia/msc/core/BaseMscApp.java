package com.belnevia.msc.core;

import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.content.Context;

import com.belnevia.msc.core.ex.ExceptionHandlerChain;
import com.belnevia.msc.core.util.CommonUtil;

/**
 * Builds the injector (MscGuice), injects the application's own fields, builds the app-wide
 * exception handler chain (used by Callback.onError) and registers the activity callbacks.
 */
public abstract class BaseMscApp extends Application {

    private static ExceptionHandlerChain handlerChain;

    private static BaseMscApp app;

    /** Known from here on: receivers and providers may be made before onCreate and use the injector. */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    static BaseMscApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MscGuice.getInjector().injectMembers(this);
        handlerChain = initExceptionHandlerChain(new ExceptionHandlerChain());
        for (ActivityLifecycleCallbacks callbacks : initActivityLifecycleCallbacks(new ArrayList<ActivityLifecycleCallbacks>())) {
            registerActivityLifecycleCallbacks(callbacks);
        }
    }

    protected ExceptionHandlerChain initExceptionHandlerChain(ExceptionHandlerChain handlerChain) {
        return handlerChain;
    }

    protected List<ActivityLifecycleCallbacks> initActivityLifecycleCallbacks(List<ActivityLifecycleCallbacks> callbacks) {
        return callbacks;
    }

    /** The chain built in onCreate; null before. */
    public static ExceptionHandlerChain getExceptionHandlerChain() {
        return handlerChain;
    }

    /**
     * Runs once the server's app config is stored: a user session restored from a previous run
     * reopens its IM client (sign-in opens it otherwise).
     */
    public void initApp() {
        Session session = MscGuice.getInjector().getInstance(Session.class);
        if (!session.isGuest()) {
            CommonUtil.openClient(this, session.getToken(), String.valueOf(session.getUserId()));
        }
    }
}
