/*
 * Checks the first start through the splash screen, using JobTest's launch, run, next and until
 * and its server. The first test sets a known location and expects the main tabs after the
 * splash's two seconds, as a guest, with the file-server address stored and the nearest city's
 * jobs listed. The second points the app at a port with no listener so the config call fails. It
 * then stores a config and binds a session, and expects the splash to pass straight to the tabs.
 */
package com.belnevia.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.jobs.JobTest;
import com.belnevia.msc.openapi.user.TSession;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The start: the launcher activity as Android starts it, against the stand-in server. */
public class StartJobTest extends JobTest {

    @Test
    public void aGuestReachesTheMainTabsShowingTheStandInsJobs() throws Exception {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        // Robolectric's location manager returns this as the last known network fix, the only
        // position the app can read.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        launch();
        // At 1.9 s the splash must not have started anything yet; next() then expects the
        // launcher.
        run(1900);
        assertNull("the splash shows for 2 s", shadowOf(app).peekNextStartedActivity());

        Activity main = next();
        assertTrue(main instanceof MscLauncherActivity_);

        Session session = MscGuice.getInjector().getInstance(Session.class);
        assertTrue(session.getSavedToken() != null && session.isGuest());
        // The stored file-server address is built from the server's own port.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/fs/",
                app.getSharedPreferences("api_config", Context.MODE_PRIVATE).getString("fsUrl", null));
        // until waits for the list to load; the assert then repeats the check so that a timeout
        // fails with a clear message.
        until(() -> texts(main).contains("商场促销员"));
        assertTrue(texts(main).contains("商场促销员"));
        TextView city = (TextView) main.findViewById(R.id.realtabcontent).findViewById(R.id.menu_btn_toggle_domain_text);
        until(() -> "北京".equals(city.getText().toString()));
        assertEquals("the nearest city titles the jobs tab", "北京", city.getText().toString());
        // The chosen city is also stored in the default preferences as a numeric domain code.
        assertEquals(110100, prefs("DefaultPrefs").getInt("domainCode", 0));
    }

    /** Server down: a first start stays on the splash; after an earlier run its stored config opens the tabs. */
    @Test
    public void withTheServerDownTheSplashStaysUnlessAnEarlierRunLeftItsConfig() throws Exception {
        // Binding to port 0 and closing at once gives a port with no listener, so connections to
        // it are refused.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SharedPreferences config = app.getSharedPreferences("api_config", Context.MODE_PRIVATE);
        config.edit().putString("apiUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/api").commit();
        Activity splash = launch();
        until(() -> app.getString(R.string.netIsDisconnect).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.netIsDisconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Stands for what an earlier run would leave behind: stored fsUrl and webUrl and a bound
        // session, while apiUrl still points at the closed port.
        config.edit().putString("fsUrl", server.getApiUrl()).putString("webUrl", server.getApiUrl()).commit();
        MscGuice.getInjector().getInstance(Session.class).bind(new TSession());
        splash = launch();
        // With that config the splash opens the tabs without the server, and it finishes itself
        // within a second.
        assertTrue(next() instanceof MscLauncherActivity_);
        run(1000);
        assertTrue(splash.isFinishing());
    }
}
