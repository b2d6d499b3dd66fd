/*
 * Starts the server on a free port, stores its address as the app's apiUrl, and takes the session
 * service's async proxy from the injector, as the app does. Each call gets its own Result
 * callback, and await spins the main looper until the proxy completes it. One test checks that the
 * server links a guest to the caller's token across separate calls. The other checks that a
 * refused connection becomes the network error code.
 */
package com.belnevia.msc.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.ex.AppException;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.standin.StandInServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's AsyncIface proxy against the stand-in server, as the app gets and calls it. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProxyTest {

    private final StandInServer server = new StandInServer();
    private Application app;
    private TSessionService.AsyncIface sessions;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        // Written before the proxy is fetched, so the proxy and every call it makes see the
        // server's address.
        apiUrl(server.getApiUrl());
        sessions = MscGuice.getInjector().getInstance(TSessionService.AsyncIface.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void apiUrl(String url) {
        app.getSharedPreferences("api_config", Context.MODE_PRIVATE).edit().putString("apiUrl", url).commit();
    }

    /** A callback that records what the proxy completed it with. */
    private static class Result<T> extends Callback<T> {
        T value;
        AppException error;
        boolean done;

        @Override
        public void onComplete(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onError(AppException ex) {
            error = ex;
            done = true;
        }

        /** Runs the main looper until the call completes, at most 10 s. */
        Result<T> await() throws InterruptedException {
            // At most 1000 rounds of idle plus a 10 ms sleep, about 10 s in all, ending early once
            // either callback sets done.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails on timeout instead of handing back a result that has neither a value nor an
            // error.
            assertTrue("call completed", done);
            return this;
        }
    }

    @Test
    public void theServerKnowsTheGuestByTheTokenOfTheNextCall() throws Exception {
        Result<TSession> before = new Result<TSession>();
        sessions.getSession(before);
        // Before any sign-in, the server refuses getSession with error code 202.
        assertEquals(202, before.await().error.getCode());

        Result<TSession> guest = new Result<TSession>();
        // Registers a guest for device id "device" and area code 320100; the answer names the user
        // "游客".
        sessions.guest("device", 320100, guest);
        assertEquals("游客", guest.await().value.getUser().getUser().getName());

        Result<TSession> after = new Result<TSession>();
        // A separate call with no arguments still gets the guest, so the token set by the guest
        // call travels with this request.
        sessions.getSession(after);
        assertEquals("游客", after.await().value.getUser().getUser().getName());
    }

    @Test
    public void aRefusedConnectionArrivesAsCodeMinus2() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // Changed after setUp, yet the test expects the same proxy to use the new address on its
        // next call.
        apiUrl("http://127.0.0.1:" + closed.getLocalPort() + "/api");
        Result<TSession> result = new Result<TSession>();
        sessions.guest("device", 320100, result);
        assertEquals(AppException.CODE_NETWORK, result.await().error.getCode());
    }
}
