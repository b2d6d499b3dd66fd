/*
 * The single test drives the whole program from a stack of activity controllers, whose last entry
 * is the screen in front. open resolves an intent to an activity class, pauses the current top,
 * sets up the new activity, pushes it and prints its view tree. run alternates between advancing
 * the main looper and polling for activities the app asked to start, and pops the ones that
 * finished, until nothing changes for a while. Printing walks the visible view tree, writing each
 * non-empty text and summarising list views by their first rows.
 */
package com.belnevia.msc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belnevia.msc.standin.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start: runs the app as Android would, on Robolectric, against the stand-in server.
 * Starts the server on a free local port, points the app at it (the api_config preference apiUrl),
 * launches the manifest's launcher activity, lets the main looper run, follows every activity the
 * app starts and prints each screen. With -Dlink=msc://... it then opens that link as Android does.
 *
 *   mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dlink=msc://tab/me]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit writes synchronously, so the address is already stored when the launcher
            // activity first reads it.
            app.getSharedPreferences("api_config", Context.MODE_PRIVATE).edit()
                    .putString("apiUrl", server.getApiUrl()).commit();
            System.out.println("stand-in server: " + server.getApiUrl());
            // Installed before anything opens, so share intents sent from the first screen already
            // resolve.
            installPlatformApps(app);

            // Setting the package limits resolution to the app's own launcher activity.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            open(main);
            run(app);

            // Read from the JVM system properties, which -Dlink sets; an absent or empty value
            // skips the link.
            String link = System.getProperty("link");
            if (link != null && !link.isEmpty()) {
                System.out.println("\n>>> link " + link);
                open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                run(app);
            }
        } finally {
            // The server stops even when opening or running an activity throws.
            server.stop();
        }
    }

    /** Stand-in platform apps (WeChat, QQ, QZone, Weibo, Renren), as on a phone that has them: each takes shared text. */
    public static void installPlatformApps(Application app) throws Exception {
        // Each entry has the form "package/.Class"; unflattenFromString expands the leading dot
        // against the package name.
        for (String activity : new String[] {"com.tencent.mm/.ui.tools.ShareImgUI", "com.tencent.mm/.ui.tools.ShareToTimeLineUI",
                "com.tencent.mobileqq/.Share", "com.qzone/.Share", "com.sina.weibo/.Share", "com.renren.mobile.android/.Share"}) {
            ComponentName name = ComponentName.unflattenFromString(activity);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(name);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            // Android adds CATEGORY_DEFAULT to implicit startActivity intents, so a filter without
            // it would never match them.
            send.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(name, send);
        }
    }

    /** Starts the activity Android resolves the intent to, and prints its screen. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component is used as given. Otherwise the package manager picks the
        // activity, and an intent that nothing handles is only reported.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("(no activity takes " + intent + ")");
                return;
            }
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // As on a device, the activity in front is paused before the new one comes up, and it
        // stays on the stack.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        // setup takes the activity through create, start, post-create, resume and visible.
        controller.setup();
        stack.add(controller);
        print(controller.get());
    }

    /** Lets the app run (its own timers, server answers) and follows what it starts. */
    private void run(Application app) throws Exception {
        // Counts rounds in a row in which no activity started and none finished; any change resets
        // it to 0. Sixty quiet rounds end the run, which takes at least 60 × 100 ms = 6 s of
        // looper time and 60 × 50 ms = 3 s of real time.
        int quiet = 0;
        while (quiet < 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads, such as those waiting on the server, time
            // to post their answers to the main looper.
            Thread.sleep(50);
            // Taking the intent removes it from the queue, so each started activity is opened only
            // once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                open(next);
                quiet = 0;
            } else {
                quiet++;
            }
            // Walks from the top down so that remove(i) does not shift entries that are still to
            // be checked; each finished activity is then stepped through pause, stop and destroy.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    stack.remove(i).pause().stop().destroy();
                    quiet = 0;
                }
            }
        }
        if (!stack.isEmpty()) {
            System.out.println("\n=== now showing");
            print(stack.get(stack.size() - 1).get());
        }
    }

    private static void print(Activity activity) {
        System.out.println("\n=== " + activity.getClass().getName() + "  \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextView subclasses, so they print here too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(indent + text.toString().trim().replace('\n', ' '));
            }
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            System.out.println(indent + "[list, " + count + " rows]");
            for (int i = 0; i < Math.min(count, 8); i++) {
                try {
                    View row = adapter.getView(i, null, (ViewGroup) view);
                    StringBuilder line = new StringBuilder();
                    texts(row, line);
                    System.out.println(indent + "  - " + line.toString().trim());
                } catch (RuntimeException e) {
                    System.out.println(indent + "  - (row " + i + ": " + e + ")");
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * Gathers every visible non-empty text under a row into one line, each one followed by " | ",
     * with line breaks turned into spaces.
     */
    private static void texts(View view, StringBuilder line) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                line.append(text.toString().trim().replace('\n', ' ')).append(" | ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), line);
            }
        }
    }
}
