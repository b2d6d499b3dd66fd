package com.belnevia.msc.jobs;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnevia.msc.R;
import com.belnevia.msc.activities.LoginActivity_;
import com.belnevia.msc.activities.UriActivity_;
import com.belnevia.msc.listhelper.SimpleItemEntity;
import com.belnevia.msc.openapi.user.TSessionService;
import com.belnevia.msc.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.THttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import antistatic.spinnerwheel.AbstractWheel;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the job tests: the stand-in server in-process, the app pointed at it, activities followed as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected final StandInServer server = new StandInServer();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server.start(0);
        app = RuntimeEnvironment.getApplication();
        prefs("api_config").edit().putString("apiUrl", server.getApiUrl()).commit();
    }

    @After
    public void stopServer() throws InterruptedException {
        run(0); // the calls on their way are answered before the server goes, not in the next test
        server.stop();
    }

    /** The server again, from the seed as edit changes its text. */
    protected void restartServer(UnaryOperator<String> edit) throws Exception {
        server.stop();
        Path seed = Files.createTempFile("seed", ".txt");
        String text = new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_SEED)), StandardCharsets.UTF_8);
        Files.write(seed, edit.apply(text).getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.seed", seed.toString());
        try {
            startServer();
        } finally {
            System.clearProperty("standin.seed");
        }
    }

    /** A service of the stand-in as the seed user with mobile calls it from another phone, signed in. */
    protected TProtocol as(String mobile, String service) throws Exception {
        THttpClient http = new THttpClient(server.getApiUrl() + "/TSessionService");
        http.setCustomHeader("token", "t" + mobile);
        new TSessionService.Client(new TBinaryProtocol(http)).login(mobile, "123456", (short) 0, 0);
        http = new THttpClient(server.getApiUrl() + "/" + service);
        http.setCustomHeader("token", "t" + mobile);
        return new TBinaryProtocol(http);
    }

    protected android.content.SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the activity the intent names (or Android resolves it to) through create, start, resume. */
    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup().get();
    }

    /** Starts the activity Android resolves the launcher intent to, as a tap on the app's icon does. */
    protected Activity launch() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
    }

    /** Waits (bounded) for the next activity the app starts, and starts it. */
    protected Activity next() throws Exception {
        for (int i = 0; i < 300; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return start(intent);
            }
            run(100);
        }
        fail("no activity started");
        return null;
    }

    /** Opens the link as Android does, follows the screens it leads to and gives the server 2 s to answer them. */
    protected Activity link(String uri) throws Exception {
        Activity screen = start(new Intent(app, UriActivity_.class).setData(Uri.parse(uri)));
        for (int i = 0; i < 20 && (screen.isFinishing() || shadowOf(app).peekNextStartedActivity() != null); i++) {
            screen = shadowOf(app).peekNextStartedActivity() != null ? next() : screen;
            run(100);
        }
        settle();
        return screen;
    }

    /** Hands the finished callee's result back to the caller that started it. */
    protected static void back(Activity caller, Activity callee) throws Exception {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        run(500);
    }

    /** Picks the year and month items in the date dialog the screen shows, and taps OK. */
    protected static void pick(Activity screen, int year, int month) throws Exception {
        run(100);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("");
        ((AbstractWheel) dialog.getView().findViewById(R.id.yearWheel)).setCurrentItem(year);
        ((AbstractWheel) dialog.getView().findViewById(R.id.monthWheel)).setCurrentItem(month);
        dialog.getView().findViewById(R.id.ok).performClick();
        run(100);
    }

    /** Lets the main looper run for millis (app time), then waits (up to 5 s) for the server calls on their way and hands their answers on. */
    protected static void run(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(10);
        for (int i = 0; i < 500 && calling(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether one of the app's server calls (ServiceProxy's api-call workers) is running. */
    private static boolean calling() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("api-call") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** Gives the app 2 s and the server's threads some real time to answer what it asked. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            run(100);
            Thread.sleep(20);
        }
    }

    /** Runs until the condition holds, at most 30 s of app time. */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            run(100);
        }
    }

    /** The visible texts under view, list rows included, each followed by '|'. */
    protected static String texts(View view) {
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

    /** Clicks the shown view under root whose text is text, or its nearest clickable ancestor. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            fail("nothing shows " + text + " in " + texts(root));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Fills the sign-in screen with account and password and taps sign in; answers the sign-in screen. */
    protected Activity login(String account, String password) throws Exception {
        Activity login = start(LoginActivity_.intent(app).get());
        type(login, R.id.accountView, account);
        type(login, R.id.passwordView, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs in as a seed user (password 123456) and lets go of the screens the sign-in starts. */
    protected void signIn(String mobile) throws Exception {
        Activity login = login(mobile, "123456");
        until(login::isFinishing);
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
    }

    /**
     * Shows list's first row of class view and, before its text is parsed, reuses that row for the
     * next row of that class, as a scrolling list does; each row keeps its own parsed text and the
     * reused row shows the second's, within 30 s of app time.
     */
    protected static void reuseRow(AdapterView<?> list, Class<?> view) throws InterruptedException {
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SimpleItemEntity && ((SimpleItemEntity<?>) item).getModelView() == view) {
                at.add(i);
            }
        }
        SimpleItemEntity<?> one = (SimpleItemEntity<?>) list.getAdapter().getItem(at.get(0));
        SimpleItemEntity<?> two = (SimpleItemEntity<?>) list.getAdapter().getItem(at.get(1));
        one.setExtraData(null);
        two.setExtraData(null);
        View row = list.getAdapter().getView(at.get(1), list.getAdapter().getView(at.get(0), null, list), list);
        until(() -> one.getExtraData() != null && two.getExtraData() != null);
        String shown = "|" + texts(row);
        assertTrue(one.getExtraData() + " / " + two.getExtraData() + " / " + shown, one.getExtraData() != null
                && !one.getExtraData().equals(two.getExtraData()) && shown.contains("|" + two.getExtraData() + "|")
                && !shown.contains("|" + one.getExtraData() + "|"));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
