package com.belvara.mj99;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvara.mj99.util.DebugSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/** Test and start helper: the local backend, the app pointed at it, the launcher, the screens it opens. */
public final class AppHarness {
    private static LocalServer server;

    private AppHarness() {}

    /**
     * The host's memory class as a phone has it (Robolectric reports 16 MB), set before the app starts,
     * whose patch listener reads it once: robolectric.properties names it for the tests and the start.
     */
    @Implements(ActivityManager.class)
    public static class PhoneActivityManager extends ShadowActivityManager {
        public PhoneActivityManager() {
            setMemoryClass(256);
        }
    }

    /** Starts the local backend once per test JVM and points the app's URLs at it. */
    public static synchronized LocalServer server() throws Exception {
        if (server == null) {
            server = LocalServer.start(0);
        }
        System.setProperty("mj99.server", server.url());
        DebugSettings.applyServerUrls();
        return server;
    }

    /** The launcher intent from the manifest, with the link extras a push or a link relaunch carries. */
    public static Intent launcherIntent(String link) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (link != null && !link.isEmpty()) {
            intent.putExtra("isPush", true);
            for (String pair : link.split("&")) {
                int eq = pair.indexOf('=');
                intent.putExtra(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return intent;
    }

    public static Activity start(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** Takes a finished activity down (onPause, onStop, onDestroy), as the system does next. */
    public static void destroy(Activity finished) {
        CONTROLLERS.remove(finished).pause().stop().destroy();
        idle();
    }

    /** Starts the activity that {@code from} started last, or returns null when it started none. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    private static final Map<TabHost.TabSpec, Activity> TAB_ACTIVITIES = new HashMap<>();

    /**
     * The activity of the tab host's current tab: Robolectric's tab host records each tab's intent, and
     * the harness starts it once, as the tab activity's own activity manager would.
     */
    public static Activity currentTab(TabActivity host) throws Exception {
        TabHost.TabSpec spec = shadowOf(host.getTabHost()).getCurrentTabSpec();
        Activity tab = TAB_ACTIVITIES.get(spec);
        if (tab == null) {
            tab = start(shadowOf(spec).getContentAsIntent());
            TAB_ACTIVITIES.put(spec, tab);
        }
        return tab;
    }

    /** Lets the main looper and the app's background requests run until {@code done} holds. */
    public static boolean waitFor(Callable<Boolean> done, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (Boolean.TRUE.equals(done.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Runs the main looper, and starts the services the app asked for, as the system would. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls =
                        (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Advances the app's clock (timers, countdowns) while running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts a user sees on the screen, in order: the window's title, then every shown text. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints what the screen shows: the activity, the texts, and the rows of its lists. */
    public static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName()
                + (activity.getTitle() == null ? "" : " \"" + activity.getTitle() + "\""));
        for (String text : texts(activity)) {
            System.out.println("   " + text);
        }
        printLists(activity.getWindow().getDecorView());
        if (activity instanceof TabActivity) {
            try {
                System.out.print("== current tab of the main screen: ");
                print(currentTab((TabActivity) activity));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void printLists(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof AdapterView || view instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) view;
            System.out.println("-- list " + view.getClass().getSimpleName() + ": " + list.getChildCount() + " rows shown");
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                collect(list.getChildAt(i), row);
                System.out.println("   row " + i + ": " + String.join(" | ", row));
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printLists(group.getChildAt(i));
            }
        }
    }
}
