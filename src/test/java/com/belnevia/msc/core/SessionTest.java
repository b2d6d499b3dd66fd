/*
 * Binds a user session and saves a city through the injected Session, then builds a second Session
 * over the same application to stand for the next process start. That new instance must read back
 * the same token, the user id and name, the non-guest state and the city. It starts with nothing
 * in memory, so each of these has to come back from what the first Session stored.
 */
package com.belnevia.msc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.belnevia.msc.openapi.type.TUser;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.openapi.user.TUserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session outlives the process: the next start's Session (MscGuice makes it over the app) reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void aBoundSessionIsRestoredByTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        Session session = MscGuice.getInjector().getInstance(Session.class);
        // The token exists before binding, and the check below requires binding to keep it rather
        // than replace it.
        String token = session.getToken();
        // Before any bind nothing is stored, so a fresh Session finds no token.
        assertNull(new Session(app).getSavedToken());

        TUser user = new TUser();
        user.setId(5L);
        user.setName("阿杰");
        TUserProfile profile = new TUserProfile();
        profile.setUser(user);
        TSession bound = new TSession();
        bound.setUser(profile);
        session.bind(bound);
        session.saveCity("南京");

        Session restarted = new Session(app);
        assertEquals(token, restarted.getSavedToken());
        assertEquals(5L, restarted.getUserId());
        assertFalse(restarted.isGuest());
        assertEquals("阿杰", restarted.getUser().getName());
        assertEquals("南京", restarted.getSavedCity());
    }
}
