package com.belnevia.msc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnevia.msc.activities.MscLauncherActivity_;
import com.belnevia.msc.core.MscGuice;
import com.belnevia.msc.core.Session;
import com.belnevia.msc.openapi.user.TSession;
import com.belnevia.msc.standin.StandInServer;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start job (JOBS.md job 1): launcher activity as Android starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private final StandInServer server = new StandInServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("api_config", Context.MODE_PRIVATE).edit()
                .putString("apiUrl", server.getApiUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGuestReachesTheMainTabsShowingTheStandInsJobs() throws Exception {
        launch();
        run(1900);
        assertNull("the splash shows for 2 s", shadowOf(app).peekNextStartedActivity());

        Activity main = next();
        assertTrue(main instanceof MscLauncherActivity_);

        Session session = MscGuice.getInjector().getInstance(Session.class);
        assertTrue(session.getSavedToken() != null && session.isGuest());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/fs/",
                app.getSharedPreferences("api_config", Context.MODE_PRIVATE).getString("fsUrl", null));
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("商场促销员"));
    }

    /** Server down: a first start stays on the splash; after an earlier run its stored config opens the tabs. */
    @Test
    public void withTheServerDownTheSplashStaysUnlessAnEarlierRunLeftItsConfig() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        SharedPreferences config = app.getSharedPreferences("api_config", Context.MODE_PRIVATE);
        config.edit().putString("apiUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/api").commit();
        Activity splash = launch();
        waitFor(() -> app.getString(R.string.netIsDisconnect).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        config.edit().putString("fsUrl", server.getApiUrl()).putString("webUrl", server.getApiUrl()).commit();
        MscGuice.getInjector().getInstance(Session.class).bind(new TSession());
        splash = launch();
        assertTrue(next() instanceof MscLauncherActivity_);
        run(1000);
        assertTrue(splash.isFinishing());
    }

    /** Starts the activity Android resolves the launcher intent to. */
    private Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        return start(main, app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
    }

    /** Waits (bounded) for the next activity the app starts, and starts it. */
    private Activity next() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return start(intent, intent.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent, String name) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
    }

    /** Lets the app run until the condition holds; fails after 30 s of app time. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void run(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(10);
    }

    /** The visible texts under view, list rows included. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.append(texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
