/*
 * Keeps one process-wide Guice Injector tied to the running application. getInjector builds it
 * lazily through init once BaseMscApp knows its app, and rebuilds it when the application instance
 * changes. init registers the injector with RoboGuice as the base application injector. It
 * combines RoboGuice's default module, MscModule and a module that binds one Session, one
 * AppTrackService and one ServiceProxy for each listed AsyncIface, all proxies sharing that
 * Session. Both methods synchronize on the class, so the check and the build cannot interleave
 * between threads.
 */
package com.belnevia.msc.core;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.Stage;
import com.belnevia.msc.core.client.ServiceProxy;
import com.belnevia.msc.core.util.AppTrackService;
import com.belnevia.msc.inject.MscModule;
import com.belnevia.msc.openapi.activity.TActivityService;
import com.belnevia.msc.openapi.app.TAppService;
import com.belnevia.msc.openapi.board.TBoardService;
import com.belnevia.msc.openapi.comment.TCommentService;
import com.belnevia.msc.openapi.dict.TDictService;
import com.belnevia.msc.openapi.feed.TFeedService;
import com.belnevia.msc.openapi.lostfound.TLostFoundService;
import com.belnevia.msc.openapi.map.TMapService;
import com.belnevia.msc.openapi.msg.TChatService;
import com.belnevia.msc.openapi.msg.TMsgService;
import com.belnevia.msc.openapi.parttime.TParttimeService;
import com.belnevia.msc.openapi.pay.TPayService;
import com.belnevia.msc.openapi.post.TPostService;
import com.belnevia.msc.openapi.practice.TPracticeService;
import com.belnevia.msc.openapi.question.TQuestionService;
import com.belnevia.msc.openapi.sysnotice.SysNotice;
import com.belnevia.msc.openapi.topic.TTopicService;
import com.belnevia.msc.openapi.tweet.TTweetService;
import com.belnevia.msc.openapi.user.TInterestService;
import com.belnevia.msc.openapi.user.TRelationService;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.openapi.user.TUserConfService;
import com.belnevia.msc.openapi.user.TUserService;
import com.belnevia.msc.openapi.vote.TVoteService;

import roboguice.RoboGuice;

/**
 * Holds the application injector: RoboGuice's base application injector (which the Robo
 * activities use too) with MscModule, the Session, the AppTrackService and a ServiceProxy for
 * each service's AsyncIface.
 */
public final class MscGuice {

    /**
     * Each interface listed here is bound in init to its own ServiceProxy instance.
     */
    private static final Class<?>[] ASYNC_IFACES = {
        SysNotice.AsyncIface.class, TActivityService.AsyncIface.class, TAppService.AsyncIface.class,
        TBoardService.AsyncIface.class, TChatService.AsyncIface.class, TCommentService.AsyncIface.class,
        TDictService.AsyncIface.class, TFeedService.AsyncIface.class, TInterestService.AsyncIface.class,
        TLostFoundService.AsyncIface.class, TMapService.AsyncIface.class, TMsgService.AsyncIface.class,
        TParttimeService.AsyncIface.class, TPayService.AsyncIface.class, TPostService.AsyncIface.class,
        TPracticeService.AsyncIface.class, TQuestionService.AsyncIface.class, TRelationService.AsyncIface.class,
        TSessionService.AsyncIface.class, TTopicService.AsyncIface.class, TTweetService.AsyncIface.class,
        TUserConfService.AsyncIface.class, TUserService.AsyncIface.class, TVoteService.AsyncIface.class,
    };

    private static Injector injector;

    /**
     * The application that init last built for. getInjector compares it by reference with
     * BaseMscApp.getApp() to detect a new application.
     */
    private static Application injectorApp;

    private MscGuice() {
    }

    /** Built on first use by the application that has its context (again for a new one); null before that. */
    public static synchronized Injector getInjector() {
        // Before attachBaseContext sets the app, getApp() is null and nothing is built, so the
        // caller gets whatever injector already exists, which is null on first use.
        if ((injector == null || injectorApp != BaseMscApp.getApp()) && BaseMscApp.getApp() != null) {
            init(BaseMscApp.getApp());
        }
        return injector;
    }

    /** Development stage: singletons are built on first use. */
    static synchronized Injector init(final Application app) {
        // Created once per build so that the Session binding and every proxy share this one
        // instance. A rebuild creates a new Session, which is read back from the preferences.
        final Session session = new Session(app);
        final AppTrackService appTrackService = new AppTrackService(app);
        injectorApp = app;
        // Storing this injector as the base application injector for app is what gives the Robo
        // activities the same bindings.
        injector = RoboGuice.setBaseApplicationInjector(app, Stage.DEVELOPMENT, RoboGuice.newDefaultRoboModule(app),
                new MscModule(), new AbstractModule() {
                    @Override
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    protected void configure() {
                        bind(Session.class).toInstance(session);
                        bind(AppTrackService.class).toInstance(appTrackService);
                        for (Class iface : ASYNC_IFACES) {
                            // toInstance binds this proxy object itself, so every injection of the
                            // interface gets the same proxy for the injector's lifetime.
                            bind(iface).toInstance(ServiceProxy.create(iface, app, session));
                        }
                    }
                });
        return injector;
    }
}
