/*
 * Implements a Thrift AsyncIface on top of the blocking Client. create wraps a ServiceProxy in a
 * JDK dynamic proxy. invoke strips the trailing callback, finds the matching sync Client method
 * through ThriftHelper and submits the call to a shared pool of four daemon threads. callSync
 * opens a new THttpClient for each call, with a timeout and the session token header, and closes
 * it whether the call succeeds or fails. complete then posts the outcome to the main looper.
 */
package com.belnevia.msc.core.client;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.thrift.async.AsyncMethodCallback;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnevia.msc.core.Session;
import com.belnevia.msc.core.util.AppUtils;

/**
 * Implements a service's AsyncIface: a call m(args..., callback) runs the sync Client's m(args...)
 * on a worker thread, over HTTP with the binary protocol, and completes the callback on the main
 * thread. Each call is a POST to {apiUrl}/{service class simple name} (e.g. .../TSessionService)
 * carrying the session token in the header "token".
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ServiceProxy implements InvocationHandler {

    public static final String HEADER_TOKEN = "token";

    // Set on each call's HTTP transport in milliseconds: 30000 is 30 seconds.
    private static final int TIMEOUT_MILLIS = 30000;

    /** Daemon workers: a call in flight does not keep the process alive. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "api-call");
            t.setDaemon(true);
            return t;
        }
    });

    // Created on the main looper, so complete delivers every callback on the UI thread whichever
    // worker ran the call.
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Class asyncIface;

    private final Context context;

    private final Session session;

    private ServiceProxy(Class asyncIface, Context context, Session session) {
        this.asyncIface = asyncIface;
        // The application context is kept when available, so a proxy held by the injector does not
        // keep an Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.session = session;
    }

    public static <T> T create(Class<T> asyncIface, Context context, Session session) {
        return (T) Proxy.newProxyInstance(asyncIface.getClassLoader(), new Class[] { asyncIface },
                new ServiceProxy(asyncIface, context, session));
    }

    /** The service endpoint: the api url setting, then the service's simple name. */
    public String getServiceUrl() {
        String base = AppUtils.getApiUrl(context);
        // Trailing slashes are trimmed so the join adds exactly one. For example, a setting ending
        // in "api//" becomes "api" and then "api/TSessionService".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + ThriftHelper.getOutClass(asyncIface).getSimpleName();
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods are answered locally with no network call: equals is identity, hashCode
        // is the identity hash, and any other Object method, such as toString, returns the
        // interface name plus "@proxy".
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName())) {
                return System.identityHashCode(proxy);
            }
            return asyncIface.getName() + "@proxy";
        }
        // Thrift async methods take the callback as their last argument, and the remaining
        // arguments, copied in order, are the sync method's arguments. For example, m(a, b, cb)
        // runs the Client's m(a, b).
        final AsyncMethodCallback callback = (AsyncMethodCallback) args[args.length - 1];
        final Object[] callArgs = Arrays.copyOf(args, args.length - 1);
        final Method syncMethod = ThriftHelper.getClientMethod(asyncIface, method.getName());
        // An exception raised by the call is first posted to the callback and then rethrown, so it
        // is also stored in the returned Future.
        return EXECUTOR.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    final Object result = callSync(syncMethod, callArgs);
                    complete(callback, result, null);
                    return result;
                } catch (Exception e) {
                    complete(callback, null, e);
                    throw e;
                }
            }
        });
    }

    private Object callSync(Method syncMethod, Object[] callArgs) throws Exception {
        // A new transport for each call, so concurrent calls on the pool threads share no
        // connection state.
        THttpClient transport = new THttpClient(getServiceUrl());
        transport.setTimeout(TIMEOUT_MILLIS);
        // The token is read at call time, so a session bound after the proxy was made is used. If
        // no token exists yet, getToken creates one and stores it.
        String token = session != null ? session.getToken() : null;
        if (token != null) {
            transport.setCustomHeader(HEADER_TOKEN, token);
        }
        try {
            Object client = ThriftHelper.buildClient(asyncIface, new TBinaryProtocol(transport));
            return syncMethod.invoke(client, callArgs);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
        } finally {
            // Runs after both success and failure, so no transport stays open.
            transport.close();
        }
    }

    private static void complete(final AsyncMethodCallback callback, final Object result, final Exception error) {
        // With no callback, the outcome is available only through the Future.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A null error selects success, so a call whose result is null still completes
                // with null.
                if (error == null) {
                    callback.onComplete(result);
                } else {
                    callback.onError(error);
                }
            }
        });
    }
}
